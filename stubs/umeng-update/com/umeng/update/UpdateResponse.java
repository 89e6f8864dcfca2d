/*
 * Stand-in for Umeng's update service (com.umeng.update, not served): an update check's answer.
 */
package com.umeng.update;

public class UpdateResponse {
}
