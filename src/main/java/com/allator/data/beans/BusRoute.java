package com.allator.data.beans;

/**
 * One bus route of the mall's schedule (VmCommon.busLife). No screen reads its fields yet.
 */
public class BusRoute {
}
