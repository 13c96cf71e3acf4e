package com.mirino.libfreecollage.core.state;

/** A saved FreeView state; the editors keep none yet, so they pass null. */
public class FreeViewState {
}
