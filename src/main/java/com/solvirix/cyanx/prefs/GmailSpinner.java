/*
 * Lets the user pick one of up to six stored account names from a drop-down and saves the pick.
 * onCreate reads the names from the default shared preferences. It builds a list that always
 * starts with a prompt entry and binds that list to the spinner. The inner listener writes the
 * chosen name under savedGmailAccount and closes the activity. Index 0 holds the prompt, so
 * selecting it saves nothing.
 */
package com.solvirix.cyanx.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.R;

import java.util.ArrayList;

public class GmailSpinner extends Activity {
    /**
     * Default shared preferences, read in onCreate and written by the selection listener; null
     * until onCreate runs.
     */
    SharedPreferences settings;
    /**
     * Prompt shown as the first spinner entry; onCreate assigns it again before building the list.
     */
    String account0 = "Select Gmail Account";
    /**
     * Names from keys myAccount1 through myAccount6; each stays null when its key is absent and is
     * then left out of the list.
     */
    String account1 = null;
    String account2 = null;
    String account3 = null;
    String account4 = null;
    String account5 = null;
    String account6 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.settings = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.gmail_spinner);

        this.account0 = "Select Gmail Account";
        this.account1 = this.settings.getString("myAccount1", null);
        this.account2 = this.settings.getString("myAccount2", null);
        this.account3 = this.settings.getString("myAccount3", null);
        this.account4 = this.settings.getString("myAccount4", null);
        this.account5 = this.settings.getString("myAccount5", null);
        this.account6 = this.settings.getString("myAccount6", null);
        try
        {
            ArrayList<String> myArrayList = new ArrayList<String>();
            // Gaps are skipped: with only myAccount2 and myAccount5 stored, the list is [prompt,
            // account2, account5], so list positions do not match the key numbers.
            myArrayList.add(this.account0);
            if (this.account1 != null) {
                myArrayList.add(this.account1);
            }
            if (this.account2 != null) {
                myArrayList.add(this.account2);
            }
            if (this.account3 != null) {
                myArrayList.add(this.account3);
            }
            if (this.account4 != null) {
                myArrayList.add(this.account4);
            }
            if (this.account5 != null) {
                myArrayList.add(this.account5);
            }
            if (this.account6 != null) {
                myArrayList.add(this.account6);
            }
            String[] targetArray = new String[myArrayList.size()];
            myArrayList.toArray(targetArray);
            this.G_account = new Spinner(this);
            // A missing accounts id gives null here, the next call throws, and the catch below
            // only prints the trace.
            this.G_account = ((Spinner)findViewById(R.id.accounts));
            // The adapter wraps myArrayList itself rather than targetArray, so
            // notifyDataSetChanged reflects that list.
            this.accountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, myArrayList);
            this.accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.G_account.setAdapter(this.accountAdapter);
            this.accountAdapter.notifyDataSetChanged();
            this.G_account.setOnItemSelectedListener(new MyOnItemSelectedListener());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

    ArrayAdapter<String> accountAdapter;
    Spinner G_account;

    /**
     * Releasing Back closes the screen without saving anything; every other key gets the default
     * handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
            (event.isTracking()) && (!event.isCanceled())) {
            handled = true;
            finish();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        MyOnItemSelectedListener() {}

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is the prompt, which the spinner also reports when it first lays out, so
            // it must not be treated as a choice.
            if (pos == 0)
            {
                Toast.makeText(parent.getContext(), "Your selected Gmail account: " + parent.getItemAtPosition(pos).toString(), Toast.LENGTH_SHORT);
                GmailSpinner.this.accountAdapter.notifyDataSetChanged();
            }
            else if (pos > 0)
            {
                // commit writes synchronously before finish, so code reading savedGmailAccount
                // after this screen closes sees the new name.
                GmailSpinner.this.settings.edit().putString("savedGmailAccount", parent.getItemAtPosition(pos).toString()).commit();
                GmailSpinner.this.finish();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {}
    }
}
