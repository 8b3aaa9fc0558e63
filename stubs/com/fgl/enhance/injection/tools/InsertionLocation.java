package com.fgl.enhance.injection.tools;

/** Stand-in for the Enhance SDK's insertion points (not rebuilt here). */
public enum InsertionLocation {
    START_OF_METHOD,
    END_OF_METHOD,
    BEFORE_SUPER,
    AFTER_SUPER
}
