/*
 * Declares an empty interface that has no methods.
 */
package com.selnedor.game;

/**
 * An empty interface with no methods of its own.
 */
public interface IFilesExtractionObserver {
}
