/*
 * Stand-in for the set-top-box cloud SDK (com.cyber): a video-on-demand event, which the app only
 * receives.
 */
package com.cyber;

public class SvodInfo {
}
