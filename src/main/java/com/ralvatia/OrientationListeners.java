/*
 * A package-private contract of three calls: start, stop and release.
 */
package com.ralvatia;

interface OrientationListeners {

    void start();

    void stop();

    void release();
}
