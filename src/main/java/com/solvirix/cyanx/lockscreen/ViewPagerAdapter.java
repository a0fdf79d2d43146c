/*
 * Supplies seven pages to a ViewPager. Each page is a ListView built on demand in instantiateItem,
 * with its own list adapter and an item-click listener that maps row positions to actions. Rows
 * open preference screens, show dialogs, fire view, share or email intents, or run export, import
 * and reset routines behind confirmation dialogs. The three backup rows first pass through
 * goodColorX, which shows a toast instead of acting when utils.isColorXX is false. Every action
 * uses the single Context given to the constructor, so that context must be able to start
 * activities and host dialogs, and no page state is saved or restored.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvirix.cyanx.prefs.BehPrefs;
import com.solvirix.cyanx.prefs.BgPrefs;
import com.solvirix.cyanx.prefs.ButtPrefs;
import com.solvirix.cyanx.prefs.ColPrefs;
import com.solvirix.cyanx.prefs.HomeWidgetPrefs;
import com.solvirix.cyanx.prefs.InviLockPrefs;
import com.solvirix.cyanx.prefs.LockPrefs;
import com.solvirix.cyanx.prefs.NotifyPrefs;
import com.solvirix.cyanx.prefs.ShortPrefs;
import com.solvirix.cyanx.prefs.SounPrefs;
import com.solvirix.cyanx.prefs.StatbPrefs;
import com.solvirix.cyanx.prefs.TxtPrefs;
import com.solvirix.cyanx.prefs.WidgPrefs;
import com.solvirix.cyanx.user.AboutDialog;
import com.solvirix.cyanx.user.AcraDialog;
import com.solvirix.cyanx.user.ChangelogDialog;
import com.solvirix.cyanx.user.GpsEnterDialog;
import com.solvirix.cyanx.user.UpdateDialog;

public class ViewPagerAdapter extends PagerAdapter{
	/**
	 * Only the length of this array is read in this class, which fixes the page count at 7; the
	 * labels themselves are never shown from here.
	 */
	private static String[] titles = new String[] { "1", "2", "3", "4", "5", "6", "7" };
	/**
	 * Held for the adapter's lifetime; every ListView, list adapter, intent, toast and dialog
	 * created below is built with it.
	 */
	private final Context ctx;
	int	SDK = Build.VERSION.SDK_INT; 
	
	//Constructor to accept context
	public ViewPagerAdapter(final Context context) {
		this.ctx = context;
	}
	
	@Override
	public int getCount() {
		// Returns 7, so the ViewPager asks instantiateItem only for positions 0 through 6.
		return titles.length;
	}

	// Destroy created view
	@Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager) container).removeView((ListView) view);
    }
	
	// Return the View
	@Override
	public Object instantiateItem(View container, int position) {
		// A new ListView is created on every call, so a page rebuilt after destroyItem gets a
		// fresh adapter and listener rather than reusing old ones.
		ListView v=new ListView(ctx);
		v.setSmoothScrollbarEnabled(true);
		v.setClickable(true);
		// Every branch follows one pattern: build the page's adapter, attach a listener keyed by
		// row position, then add the list at index 0 of the container; a position outside 0..6
		// returns the list without adding it to the pager.
		if (position == 0) {
			((ViewPager) container).removeView(v);
			//Display
			String[] Settings = null; String[] SettingsSummary = null;
			SettingsAdapter adapter = new SettingsAdapter(ctx,R.layout.main,
					Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, int pos, long id) {
					// Rows 0 to 10 each start one preference activity; a click on any other row
					// falls to default and does nothing.
					switch (pos) {
					case 0:
						ctx.startActivity(new Intent(ctx, LockPrefs.class));
						break;
					case 1:
						ctx.startActivity(new Intent(ctx, ButtPrefs.class));
						break;
					case 2:
						ctx.startActivity(new Intent(ctx, BehPrefs.class));
						break;
					case 3:
						ctx.startActivity(new Intent(ctx, StatbPrefs.class));						
						break;
					case 4:
						ctx.startActivity(new Intent(ctx, BgPrefs.class));
						break;
					case 5:
						ctx.startActivity(new Intent(ctx, WidgPrefs.class));
						break;
					case 6:
						CyanXApp.instance.updateSCREEN();
						ctx.startActivity(new Intent(ctx, ShortPrefs.class));
						break;
					case 7:
						ctx.startActivity(new Intent(ctx, TxtPrefs.class));
						break;
					case 8:
						ctx.startActivity(new Intent(ctx, ColPrefs.class));
						break;
					case 9:
						ctx.startActivity(new Intent(ctx, SounPrefs.class));
						break;
					case 10:
						ctx.startActivity(new Intent(ctx, HomeWidgetPrefs.class));
						break;				
					default:
						break;
					}
				}
			});
			((ViewPager) container).addView(v, 0);	
		} else if (position == 1) {
			((ViewPager) container).removeView(v);
			//Lock
			String[] Settings = null; String[] SettingsSummary = null;
			InvisibleLockAdapter adapter = new InvisibleLockAdapter(ctx,R.layout.main,
					Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, int pos, long id) {
					switch (pos) {
					case 0:
						ctx.startActivity(new Intent(ctx, InviLockPrefs.class));
						break;				
					default:
						break;
					}
				}
			});
			((ViewPager) container).addView(v, 0);
		} else if (position == 2) {
			((ViewPager) container).removeView(v);
			//Notifications
			String[] Settings = null; String[] SettingsSummary = null;
			NotifyAdapter adapter = new NotifyAdapter(ctx,R.layout.main,
					Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, int pos, long id) {		
					switch (pos) {
					case 0:
						ctx.startActivity(new Intent(ctx, NotifyPrefs.class));										
						break;
					default:
						break;
					}
				}
			});
			((ViewPager) container).addView(v, 0);
		} else if (position == 3) {
			((ViewPager) container).removeView(v);
			//Locator
			String[] Settings = null; String[] SettingsSummary = null;
			LocatorAdapter adapter = new LocatorAdapter(ctx,R.layout.main,
	    			Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, int pos, long id) {		
					switch (pos) {
					case 0:
						// enterLOCATOR builds a new GpsEnterDialog on each click, so each click
						// shows a separate dialog instance.
						enterLOCATOR().show();									
						break;
					default:
						break;
					}
				}
			});
			((ViewPager) container).addView(v, 0);
		} else if (position == 4) {
			((ViewPager) container).removeView(v);
			//Backup
			String[] Settings = null; String[] SettingsSummary = null;
			BackupAdapter adapter = new BackupAdapter(ctx,R.layout.main,
					Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, int pos, long id) {		
					switch (pos) {
					case 0:
						// All three backup rows are gated by goodColorX: when it returns false,
						// the toast has already been shown and the export, import or reset is
						// skipped.
						if(goodColorX()) backupEXPORT();
						break;
					case 1:
						if(goodColorX()) backupIMPORT();
						break;
					case 2:
						if(goodColorX()) resetPREFS();
						break;
					default:
						break;
					}
				}
			});
			
			((ViewPager) container).addView(v, 0);	
		} else if (position == 5) {			
			((ViewPager) container).removeView(v);
			//More
			String[] Settings = null; String[] SettingsSummary = null;
			FeedbackAdapter adapter = new FeedbackAdapter(ctx,R.layout.main,
					Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, int pos, long id) {		
					switch (pos) {
					case 0:
						shareAPP();										
						break;
					case 1:
						getMORE();
						break;
					case 2:
						goTWITTER();
						break;
					case 3:
						reportBUG();
						break;
					case 4:
						// Opens a fixed web thread with ACTION_VIEW; if no installed app handles
						// the URI, startActivity throws ActivityNotFoundException.
						ctx.startActivity(new Intent(Intent.ACTION_VIEW)  
						.setData(Uri.parse("http://forum.xda-developers.com/showthread.php?t=1312029")));
						break;
					case 5:
						reportBUG();
						break;
					default:
						break;
					}
				}
			});
			((ViewPager) container).addView(v, 0);
		} else if (position == 6) {
			((ViewPager) container).removeView(v);
			//Info
			String[] Settings = null; String[] SettingsSummary = null;
			InfoAdapter adapter = new InfoAdapter
					(ctx,R.layout.main, Settings,SettingsSummary);
			v.setAdapter(adapter);
			v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> AdptV, View V, 
						int pos, long id) {		
					// The dialog rows build a new dialog through the factory methods below on
					// every click and show it at once.
					switch (pos) {
					case 0:
						getPRO();
						break;
					case 1:
						aboutAPP().show();
						break;
					case 2:
						changeLOG().show();
						break;
					case 4:
						updateCHECK().show();
						break;
					case 5:
						acraPref().show();
						break;
					default:
						break;
					}
				}													
			});
			((ViewPager) container).addView(v, 0);	
		}
		// The same ListView is returned as the page key, which isViewFromObject later compares
		// against the page view.
		return v;
	}

	/**
	 * Slides v left by its own width over 250 ms. The width is read when the animation is built,
	 * so a view that has not been laid out yet (width 0) does not move.
	 */
	private void setAnim1(final Context ctx, View v) {
		TranslateAnimation slide = new TranslateAnimation(0, -v.getWidth(), 0, 0);
		slide.setDuration(250);
		v.startAnimation(slide);
		slide.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	ListView v=new ListView(ctx);
		    	v.clearAnimation();
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) { }

		    @Override
		    public void onAnimationStart(Animation animation) { }
		});
	}
	
	/**
	 * Returns utils.isColorXX(ctx). When that is false it also shows the txt_getfull toast, so
	 * callers only need to test the result.
	 */
	private boolean goodColorX(){
		boolean b = false;
		if(utils.isColorXX(ctx)) b  = true;
		else Toast.makeText(ctx,R.string.txt_getfull, 
				Toast.LENGTH_SHORT).show();
		return b;
	}
	
	/**
	 * Only the positive button calls utils.exportSharedPreferences; the negative button does
	 * nothing, and the dialog closes either way.
	 */
	protected void backupEXPORT() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	utils.exportSharedPreferences(ctx);
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};
		new AlertDialog.Builder(ctx).setTitle(R.string.exp_sett).setIcon(R.drawable.ic_menu_export)
		        .setMessage(R.string.exp_sett_ok).setPositiveButton(R.string.txt_set_ok, dialogClickListener)
		        .setNegativeButton(R.string.txt_set_no, dialogClickListener).show();	
	}	
	
	/**
	 * Mirrors backupEXPORT: the import runs only when the positive button is pressed.
	 */
	protected void backupIMPORT() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	utils.importSharedPreferences(ctx);
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }		
			};
			new AlertDialog.Builder(ctx).setTitle(R.string.imp_sett).setIcon(R.drawable.ic_menu_import)
			.setMessage(R.string.imp_sett_ok).setPositiveButton(R.string.txt_set_ok, dialogClickListener)
	        .setNegativeButton(R.string.txt_set_no, dialogClickListener).show();
	}
	
	/**
	 * The reset runs only after confirmation. The success toast follows whenever writeDefaultPrefs
	 * returns without throwing.
	 */
	protected void resetPREFS(){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	CyanXApp.instance.writeDefaultPrefs();
		        	Toast.makeText(ctx, R.string.res_sett_succ, Toast.LENGTH_SHORT).show();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};
		new AlertDialog.Builder(ctx).setTitle("Reset all...").setIcon(android.R.drawable.ic_menu_info_details)
		        .setMessage(R.string.res_sett_ok).setPositiveButton(R.string.txt_set_ok, dialogClickListener)
		        .setNegativeButton(R.string.txt_set_no, dialogClickListener).show();	
	}	
	
	protected Dialog enterLOCATOR() {
		return new GpsEnterDialog(ctx);
	}
	
	/**
	 * Opens the store listing only when utils.isColorXX is false; otherwise the click has no
	 * effect.
	 */
	private void getPRO(){
		if(!utils.isColorXX(ctx)){
		    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
		      Uri.parse("https://play.google.com/store/apps/details?id=com.solvirix.cyanx.lock.pro"));
		    ctx.startActivity(marketIntent);
		    }
	}
	
	/**
	 * Sends plain text through a chooser titled with txt_menu_share_via. The text joins a fixed
	 * prefix with two short links, and the subject comes from a string resource.
	 */
	protected void shareAPP() {
		CharSequence shTxt = ctx.getString(R.string.txt_menu_share_via);
		CharSequence shTxt2 = ctx.getString(R.string.txt_menu_share_email_subject);
		Intent shI = new Intent(Intent.ACTION_SEND);
		shI.setType("text/plain");
		String shareMarket = "http://goo.gl/NLY2W";
		String shareThread = "http://goo.gl/CLil7";
		shI.putExtra(Intent.EXTRA_SUBJECT, shTxt2);
		shI.putExtra(Intent.EXTRA_TEXT, "[CyanX Lock] [PlayStore] " + shareMarket +
		" [Thread] " + shareThread);
		ctx.startActivity(Intent.createChooser(shI, shTxt));
	}  
	
	
	/**
	 * Each of these factories returns a new dialog that has not been shown yet; the click handlers
	 * call show() themselves.
	 */
	protected Dialog aboutAPP() {
		return new AboutDialog(ctx);
	}
	
	protected Dialog changeLOG() {
		return new ChangelogDialog(ctx);
	}
	
	protected Dialog acraPref() {
		return new AcraDialog(ctx);
	}
	
	protected Dialog updateCHECK() {
		return new UpdateDialog(ctx);
	}
		
	/**
	 * A market: URI needs an installed app that handles that scheme; without one, startActivity
	 * throws ActivityNotFoundException.
	 */
	protected void getMORE() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData
				(Uri.parse("market://search?q=pub:exampledev"));
		ctx.startActivity(intent);
	}
	
	protected void goTWITTER() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData
				(Uri.parse("http://twitter.com/exampledev"));
		ctx.startActivity(intent);
	}
	
	/**
	 * The message/rfc822 type limits the chooser to mail-capable apps. It pre-fills a fixed
	 * recipient, plus a subject and body taken from string resources.
	 */
	protected void reportBUG() {
		CharSequence txt = ctx.getString(R.string.txt_menu_sel_email);
		CharSequence txtS = ctx.getString(R.string.txt_cl_report);
		CharSequence txtT = ctx.getString(R.string.txt_cl_report_inp);      	
		Intent mailIntent = new Intent(Intent.ACTION_SEND); 
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"exampledev@mail.example"});
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, txtS);
		mailIntent.putExtra(Intent.EXTRA_TEXT, txtT);
		ctx.startActivity(Intent.createChooser
				(mailIntent, txt));  
	}

 
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the ListView itself, so a view matches only the object that
		// instantiateItem returned for it.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View view) {}

	@Override
	public void restoreState(Parcelable p, ClassLoader c) {}

	@Override
	public Parcelable saveState() {
		// Returning null keeps nothing across recreation, which is consistent with restoreState
		// above ignoring its input.
		return null;
	}

	@Override
	public void startUpdate(View view) {}
	
}
