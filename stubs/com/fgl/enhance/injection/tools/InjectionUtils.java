package com.fgl.enhance.injection.tools;

/** Stand-in for the Enhance SDK's injection bounds (not rebuilt here): markers that do nothing. */
public class InjectionUtils {

    public static void START_INJECTION() {
    }

    public static void END_INJECTION() {
    }
}
