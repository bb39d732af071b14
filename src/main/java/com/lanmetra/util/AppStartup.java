package com.lanmetra.util;

public class AppStartup {
    public static void initialize() {
    }
}
