package com.fgl.enhance.injection.tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the Enhance SDK's injection marker (not rebuilt here): it only marks methods. */
@Retention(RetentionPolicy.CLASS)
public @interface Inject {
    InsertionLocation insertion();

    InjectionMethod method();
}
