/*
 * Receives the result of an account lookup and passes the account array to
 * WidgPrefs.onPostGmailAccountsRetrieval.
 */
package com.solvirix.cyanx.prefs;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import com.solvirix.cyanx.utils.DebugLog;

import java.io.IOException;

final class GmailAccountsCallback implements AccountManagerCallback<Account[]> { 
	final WidgPrefs owner;
	
	GmailAccountsCallback(WidgPrefs owner) {
		this.owner = owner;
	}
	
    @Override
    public void run(AccountManagerFuture<Account[]> future) {  
    	Account[] list = null;
        try { 
            // getResult blocks until the lookup is done; once the callback runs the lookup has
            // finished, so it returns at once.
            list = future.getResult();
        } catch (OperationCanceledException e) {
            DebugLog.logError("CYANX GMAIL GETTER", "Got OperationCanceledException" + e.toString());
        } catch (IOException e) {
            DebugLog.logError("CYANX GMAIL GETTER", "Got OperationCanceledException" + e.toString());
        } catch (AuthenticatorException e) {
            DebugLog.logError("CYANX GMAIL GETTER", "Got OperationCanceledException" + e.toString());
    	}  

    	// If the lookup was canceled or failed with an I/O or authenticator error, list is still
    	// null here, so onPostGmailAccountsRetrieval must cope with a null array.
    	owner.onPostGmailAccountsRetrieval(list);
    }
	
} // END of GmailAccountsCallback
