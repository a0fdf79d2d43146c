/*
 * Builds the settings pages of a ViewPager, one ListView per position, each paired with a row
 * adapter and a click listener that calls back into this class. The listeners reach the context
 * field and the show and create helpers, which build the export, import and restore dialogs, the
 * app dialogs and the outbound share, store, email and web intents. Pages are created on demand by
 * instantiateItem and removed in destroyItem, and no page state is saved across recreation.
 * Failures in the dialog and intent helpers are printed and swallowed.
 */
package com.solvirix.cyanx.lockscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvirix.cyanx.dialogs.AboutDialog;
import com.solvirix.cyanx.dialogs.BugReportDialog;
import com.solvirix.cyanx.dialogs.ChangelogDialog;
import com.solvirix.cyanx.dialogs.CheckBoxDialog;
import com.solvirix.cyanx.dialogs.GpsPasswordDialog;
import com.solvirix.cyanx.dialogs.UpdateDialog;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.StringUtils;

public final class SettingsPagerAdapter extends android.support.v4.view.PagerAdapter {

    /**
     * Static, so every construction replaces the titles for all instances; only its length is used
     * here, as the page count.
     */
    private static String[] titles;
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Used for inflating views, starting activities and creating dialogs; the listeners read it
     * through their owner field.
     */
    final Context context;
    private int count = 0;

    public SettingsPagerAdapter(Context context, String[] pageTitles) {
        this.context = context;
        titles = pageTitles;
        // The count is fixed at construction, e.g. nine titles give nine pages (positions 0 to 8);
        // a null array throws here.
        count = titles.length;
    }

    @Override
    public final int getCount() {
        return count;
    }

	@SuppressWarnings("deprecation")
    @Override
	public final void destroyItem(View container, int position, Object object) {
		// Clearing the background drawable's callback drops its reference back to the pager
		// container before the page is removed.
		if (container.getBackground() != null)
			container.getBackground().setCallback(null);
		((ViewPager) container).removeView((ListView) object);
	}

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Parcelable saveState() {
        // Returning null means no adapter state is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }

    @Override
    public final boolean isViewFromObject(View container, Object object) {
        // Pages use the view itself as their key, since instantiateItem returns the ListView it
        // adds.
        return container.equals(object);
    }

    /**
     * Each listener's position switch must follow the row order of the adapter set on the same
     * page. Pages 0, 3 and 8 get no row click listener. Page 7 reuses InfoAdapter but handles
     * clicks with MenuItemClickListener.
     */
    @Override
    public final Object instantiateItem(View container, int position) {
		// A fresh ListView is made on each call; the branch below sets its adapter and listener
		// and adds it at index 0 of the pager.
		ListView listView = new ListView(context);
		listView.setSmoothScrollbarEnabled(true);
		listView.setClickable(true);
		if (position == 0) {
			((ViewPager) container).removeView(listView);
			listView.setAdapter(new InfoAdapter(context, R.layout.main, null, null));
			((ViewPager) container).addView(listView, 0);
		} 
        else if (position == 1) {
            ((ViewPager) container).removeView(listView);
			listView.setAdapter(new SettingsAdapter(context, R.layout.main, null, null));
            listView.setOnItemClickListener(new PrefsItemClickListener(this));
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 2) {
            ((ViewPager) container).removeView(listView);
            listView.setAdapter(new InvisibleLockAdapter(context, R.layout.main, null, null));
            listView.setOnItemClickListener(new InviLockItemClickListener(this));
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 3) {
            ((ViewPager) container).removeView(listView);
            // The ListView made above is replaced by a NotifyList, and no adapter or listener is
            // set here for this page.
            listView = new NotifyList(context);
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 4) {
            ((ViewPager) container).removeView(listView);
			listView.setAdapter(new LocatorAdapter(context, R.layout.main, null, null));
            listView.setOnItemClickListener(new DialogItemClickListener(this));
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 5) {
            ((ViewPager) container).removeView(listView);
			listView.setAdapter(new LaunchItemAdapter(context));
            listView.setOnItemClickListener(new BackupItemClickListener(this));
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 6) {
            ((ViewPager) container).removeView(listView);
            listView.setAdapter(new FeedbackAdapter(context, R.layout.main, null, null));
            listView.setOnItemClickListener(new ShareItemClickListener(this));
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 7) {
            ((ViewPager) container).removeView(listView);
			listView.setAdapter(new InfoAdapter(context, R.layout.main, null, null));
            listView.setOnItemClickListener(new MenuItemClickListener(this));
            ((ViewPager) container).addView(listView, 0);
        } 
        else if (position == 8) {
            ((ViewPager) container).removeView(listView);
			listView.setAdapter(new SettingsAdapter(context, R.layout.main, null, null));
            ((ViewPager) container).addView(listView, 0);
        }
        // For a position above 8 the ListView is returned without an adapter and is never added to
        // the container.
        return listView;
    }

    protected final void showAutoBackupDialog() {
        try {
            final DialogInterface.OnClickListener exportListener = new ExportClickListener(this);
            // The inflated view carries the checkbox shown under the dialog message; its
            // layout_Msg section is hidden.
            View v = View.inflate(context, R.layout.checkbox_layout, null);
            final RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.layout_Msg);
            mainLayout.setVisibility(View.GONE);
            final TextView tv = (TextView) v.findViewById(R.id.checkBoxMessage);
            tv.setText("Always Auto-backup on exit preferences");
    		final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        	// The checkbox mirrors key_autoBackup, read with true as the second argument of
        	// getBoolean2.
        	if(PrefsHelper.getBoolean2("key_autoBackup", true)){
    			checkBox.setChecked(true);
    		}
    		else
    			checkBox.setChecked(false);
    		
    		// The listener is attached after the initial setChecked, so setting the starting state
    		// does not write the preference back.
    		checkBox.setOnCheckedChangeListener(new AutoBackupCheckListener(this));
    		
        	// Both buttons share one ExportClickListener, which tells them apart by the button
        	// constant; the dialog title passes through StringUtils.formatTitle.
        	new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CyanXDialog)).setTitle(StringUtils.formatTitle(context.getResources().getString(R.string.exp_sett))).setIcon(R.drawable.ic_menu_export)
                    .setMessage(R.string.exp_sett_ok)
            		.setView(v)
                    .setPositiveButton(R.string.txt_set_ok, exportListener)
                    .setNegativeButton(R.string.txt_set_no, exportListener).show();
        } catch (Exception e) {
            // Any failure building or showing the dialog is printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    protected final void showImportDialog() {
        try {
            final DialogInterface.OnClickListener importListener = new ImportClickListener(this);
            // Same shape as the export dialog, without the checkbox; ImportClickListener handles
            // both buttons.
            new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CyanXDialog)).setTitle(StringUtils.formatTitle(context.getResources().getString(R.string.imp_sett)))
                    .setIcon(R.drawable.ic_menu_import)
                    .setMessage(R.string.imp_sett_ok)
                    .setPositiveButton(R.string.txt_set_ok, importListener)
                    .setNegativeButton(R.string.txt_set_no, importListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void showRestoreDialog() {
        try {
            final DialogInterface.OnClickListener restoreListener = new RestoreClickListener(this);
            // Both buttons go to RestoreClickListener, and only the positive one triggers the
            // restore.
            new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CyanXDialog)).setTitle(StringUtils.formatTitle(context.getResources().getString(R.string.res_sett)))
                    .setIcon(R.drawable.ic_menu_restore)
                    .setMessage(R.string.res_sett_ok)
                    .setPositiveButton(R.string.txt_set_ok, restoreListener)
                    .setNegativeButton(R.string.txt_set_no, restoreListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The create methods only construct the dialog; the calling listener calls show().
     */
    protected final Dialog createGpsPasswordDialog() {
        return new GpsPasswordDialog(context);
    }
    
    protected final Dialog createAboutDialog() {
        return new AboutDialog(context);
    }

    protected final Dialog createChangelogDialog() {
        return new ChangelogDialog(context);
    }

    protected final Dialog createBugReportDialog() {
        return new BugReportDialog(context);
    }

    protected final void showUpdateCheck() {
    	try{
    		// When key_updateAvailable is true (with true passed as the second argument to
    		// getBoolean2), the store page opens; otherwise the current version text is shown.
    		if (PrefsHelper.getBoolean2("key_updateAvailable", true)) {
    			context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(
    					"https://play.google.com/store/apps/details?id=com.solvirix.cyanx.lockscreen")));
    		} else {
    			// InfoAdapter.versionText is a static value read at call time; the dialog's
    			// checkbox is tied to key_autoUpdateCheck.
    			final CharSequence versionNumber = InfoAdapter.versionText;
    			new CheckBoxDialog(context, context.getString(R.string.txt_menu_version), versionNumber,
    					context.getString(R.string.autocheck), "key_autoUpdateCheck"
                ).show();
    		}
    	}catch(Exception e){e.printStackTrace();}
    }


    protected final Dialog createUpdateDialog() {
        return new UpdateDialog(context);
    }

    protected final void shareApp() {
        try {
			final String title = context.getString(R.string.txt_menu_share_via);
			final String subject = context.getString(R.string.txt_menu_share_email_subject);
			// The shared body is fixed text with two short links, independent of locale, while the
			// title and subject come from string resources.
			final String body = "[CyanX Lock] " + "[PlayStore] "
					+ "http://goo.gl/NLY2W" + " " + "[Thread] "
					+ "http://goo.gl/CLil7";
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, (CharSequence) subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			// Wrapping the intent in a chooser lets the user pick the sending app each time,
			// titled with txt_menu_share_via.
			context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	protected final void openPlayStoreDeveloper() {
		// The market scheme needs an installed app that handles it; without one startActivity
		// throws, and the exception is printed.
		final String url = "market://search?q=pub:sampledev";
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void openTwitter() {
		try {
			final String TWITTER_URL = "http://twitter.com/sampledev";
			// An ACTION_VIEW with a web address opens in an app that the system resolves for that
			// link.
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(TWITTER_URL));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected final void sendFeedbackEmail() {
        try {
			final String title = context.getString(R.string.txt_menu_sel_email);
			final String subject = context.getString(R.string.txt_cl_report);
			final String body = context.getString(R.string.txt_cl_report_inp);
			final Intent intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that accept email messages.
			intent.setType("message/rfc822");
			// EXTRA_EMAIL expects an array of recipient addresses, here a single one.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "sampledev@mail.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, (CharSequence) subject);
			intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) body);
			context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	protected final void openForumThread() {
		try {
			// Opens the forum thread address with ACTION_VIEW; a missing handler is caught and
			// printed like the other link helpers.
			final String FORUM_URL = "http://forum.xda-developers.com/showthread.php?t=1312029";
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(FORUM_URL));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
