package com.fgl.enhance.injection.tools;

/** Stand-in for the Enhance SDK's injection methods (not rebuilt here). */
public enum InjectionMethod {
    INSERT_OR_APPEND
}
