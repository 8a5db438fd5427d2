/*
 * Enumerates two tracker kinds as plain constants with no fields or behaviour.
 */
package com.solvatia.pressit;

/**
 * Tracker types.
 */
public enum TrackerType {
	APP_TRACKER,
	GLOBAL_TRACKER,
}
