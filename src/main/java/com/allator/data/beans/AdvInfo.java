package com.allator.data.beans;

/**
 * An ad's details from the server (VmCommon.advLife). No screen reads its fields yet.
 */
public class AdvInfo {
}
