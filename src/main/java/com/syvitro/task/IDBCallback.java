/*
 * Defines a single no-argument action that whoever holds it runs through onAction.
 */
package com.syvitro.task;

/**
 * A unit of work handed around as a callback or queued on a DBSynchonizationThread, whose consumer
 * calls onAction.
 */
public interface IDBCallback {
    void onAction();
}
