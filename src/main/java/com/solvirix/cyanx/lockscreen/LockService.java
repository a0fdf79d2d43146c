package com.solvirix.cyanx.lockscreen;

/**
 * Action "LockNow" of the home-screen widget: the same job as CyanXScreenService.
 */
public class LockService extends CyanXScreenService {
}
