package com.lanmetra.thechurchapp.dataObjects;

/** What an app load was doing when it failed. */
public class AppLoadContext {
}
