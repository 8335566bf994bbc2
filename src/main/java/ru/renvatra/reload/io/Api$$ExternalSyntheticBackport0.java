package ru.renvatra.reload.io;

/**
 * Final class that declares no members, so it holds no state.
 */
public final class Api$$ExternalSyntheticBackport0 {
}
