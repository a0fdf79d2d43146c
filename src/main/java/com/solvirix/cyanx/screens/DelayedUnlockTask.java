package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.LockPositionStore;

// finishes the pattern setup after the delay and unlocks
final class DelayedUnlockTask implements Runnable {

	final InvisibleLockView owner;
	
	DelayedUnlockTask(InvisibleLockView lockView)
	{
		this.owner = lockView;
	}
			
	@Override
	public final void run()
	{
		// attempts 3 selects the done prompt, and clearing isReady leaves setup mode before
		// unlocking.
		LockPositionStore.attempts = 3;
		LockPositionStore.isReady = false;
		this.owner.unlockInvisible();			
	}
}
