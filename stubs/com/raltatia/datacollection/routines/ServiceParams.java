package com.raltatia.datacollection.routines;

/**
 * Stand-in for the parameters of a raltatia data-collection routine (see RoutineService).
 */
public class ServiceParams {
}
