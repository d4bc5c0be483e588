/*
 * Hosts the game screen: it lays out main, hands the GameView the Qhandler together with the Uname
 * and Restart runnables, loads a banner and preloads an interstitial. The runnables open dialog
 * fragments. DIALOG_DB asks for a player name, saves it with NameI and reloads the ranking with
 * getList. DIALOG_NEXT asks whether to quit, finishing and showing the interstitial if it is
 * loaded, or restarts the game. The lifecycle methods pause the banner and the game, and when
 * GameView reports a pause, onResume rebuilds the whole layout.
 */
package com.gartaro.android.dgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Dgame extends FragmentActivity{
	/**
	 * Replaced when onResume rebuilds the layout.
	 */
	GameView gban;
	Handler Ahandler = new Handler();

	/**
	 * Created with the activity on the main thread, so runnables posted to it run there and may
	 * show dialogs.
	 */
	Handler Qhandler= new Handler();

	private AdRequest request;
	private AdView adView;
	FrameLayout Fr;
	
	//フルスクリーン広告用
	InterstitialAd mInterstitialAd;
	
	//btn handler
	Runnable Uname = new Runnable() {
		@Override
		public void run() {
			showdialog(DIALOG_DB);
		}
	};
	Runnable Restart=new Runnable(){
		public void run(){
			showdialog(DIALOG_NEXT);
		}
	};
	/**
	 * These codes are also the fragment's "title" argument and the cases of its dialog switch.
	 */
	static final int DIALOG_DB=0;
	static final int DIALOG_NEXT=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		gban = (GameView) findViewById(R.id.gv);

		adView = (AdView) findViewById(R.id.adView);
		
		// Must follow findViewById so the dialog runnables reach the view that is actually on
		// screen.
		gban.sethand(Qhandler,Uname,Restart);


		//Create an interstitial .ad
		mInterstitialAd = new InterstitialAd(this);
		
		// The unit ID has to be set before requestNewInterstitial, since AdMob refuses to load an
		// interstitial without one.
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		//Request a nwe ad
		requestNewInterstitial();
		
		
		//Create an ad request
		request = new AdRequest.Builder().build();
		//Load the adView .with the ad request
		adView.loadAd(request);

	}
	
	//インターステイシャル広告のリクエストで呼ぶ
	private void requestNewInterstitial() {
		Log.d("Requestad", "request");
		AdRequest adRequest = new AdRequest.Builder().build();
		// Each call loads a fresh interstitial; it runs at creation and again when onResume
		// rebuilds the layout.
		mInterstitialAd.loadAd(adRequest);
	}

	//ハンドラからの指示でダイアログを表示
	private void showdialog(int n) {

		MyAlertDialogFragment fg = MyAlertDialogFragment.newInstance(n);
		// Every call builds a new fragment, shown under the same tag.
		fg.show(getSupportFragmentManager(), "tag");

	}

	/**
	 * Builds either the name-entry dialog or the quit-or-restart dialog, choosing by the code
	 * stored in its arguments.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		Resources res;
		int mNum;
		EditText editexts;
		/**
		 * Set by the button or the Enter key once they have saved the name, so onDismiss does not
		 * save it a second time.
		 */
		boolean ndone=false;

		/**
		 * The code goes into the arguments Bundle, which Android keeps when it recreates the
		 * fragment.
		 */
		public static MyAlertDialogFragment newInstance(int title) {        
			MyAlertDialogFragment frag = new MyAlertDialogFragment();    
			Bundle args = new Bundle();        
			args.putInt("title", title);        
			frag.setArguments(args);        
			return frag;    
		}

		//イベント終了処理
		@Override
		public void onDismiss(DialogInterface dialog){
			// ndone is set when the button or Enter already saved the name, so a plain dismiss
			// saves only when neither did, using the default name for empty input. A dismiss while
			// not resumed comes from tearing the activity down; the restored dialog saves then.
			super.onDismiss(dialog);
			if(mNum==DIALOG_DB&&!ndone&&isResumed()){	
				//データベースの変更が選択さえた処理
				String extexts;
				try{
					// If the input field was never built, the input counts as empty and the
					// default name is saved.
					extexts=editexts.getText().toString();
				}catch(NullPointerException e){
					extexts="";
				}
				if(extexts.length()>0){
					DatabaseOpenHelper.NameI(extexts);
				}else{
					String str=res.getString(R.string.nname);
					DatabaseOpenHelper.NameI(str);	
				}

				// getList(0) rebuilds the ranking with every non-negative score.
				DatabaseOpenHelper.getList(0);
			}
			// Cleared after every dismiss so the next dismiss is judged afresh.
			ndone=false;		
		}
		//イベント言成設置
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Read from the arguments on each creation, so a recreated fragment rebuilds the same
			// dialog.
			mNum=getArguments().getInt("title");
			res = getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final AlertDialog dialog;
			switch(mNum){
			case DIALOG_DB:
				ndone=false;
				LayoutInflater inflaters =(LayoutInflater)getActivity().getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View layouts = inflaters.inflate(R.layout.dialogs,(ViewGroup)getActivity().findViewById(R.id.layout_roots));
				TextView view =(TextView)layouts.findViewById(R.id.texts);
				//入力テキストの作成
				editexts=(EditText)layouts.findViewById(R.id.edittexts);

				//エンターで終了
				editexts.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						//Enter pressed
						if ((event.getAction()==KeyEvent.ACTION_DOWN)&& keyCode==KeyEvent.KEYCODE_ENTER){	
							String extexts=editexts.getText().toString();
							Toast.makeText(getActivity(), editexts.getText(), Toast.LENGTH_SHORT).show();
							// ndone is set before dismiss so the onDismiss that it triggers skips
							// its own save; empty input here saves "No Name".
							ndone=true;
							dismiss();
							final InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(editexts.getWindowToken(), 0);
							if(extexts.length()>0){
								DatabaseOpenHelper.NameI(extexts);
							}else{
								DatabaseOpenHelper.NameI("No Name");
							}
							DatabaseOpenHelper.getList(0);

							
							return true;
						}else{
							return false; 
						}
					}
				});


				//ボタンの作成
				Button buttons=(Button)layouts.findViewById(R.id.bt1s);
				buttons.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String extexts=editexts.getText().toString();
						Toast.makeText(getActivity(), editexts.getText(), Toast.LENGTH_SHORT).show();
						// Same order as the Enter path, but empty input saves the nname string
						// resource instead.
						ndone=true;
						dismiss();
						final InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(editexts.getWindowToken(), 0);
						if(extexts.length()>0){
							DatabaseOpenHelper.NameI(extexts);
						}else{
							String str=res.getString(R.string.nname);
							DatabaseOpenHelper.NameI(str);
						}

						DatabaseOpenHelper.getList(0);

					}
				});	
				builder.setView(layouts);
				dialog= builder.create();
				break;
			case DIALOG_NEXT:
				builder.setMessage(res.getString(R.string.sure))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					// The activity is told to finish first; the interstitial is shown only if it
					// finished loading, otherwise nothing is shown.
					public void onClick(DialogInterface dialog, int id) {
						Dgame game = (Dgame) getActivity();
						game.finish();
							if (game.mInterstitialAd.isLoaded()) {
							    game.mInterstitialAd.show();
							} else {
							    Log.d("DialogNext", "Not Loaded");
							}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						((Dgame) getActivity()).gban.restart();
						MyAlertDialogFragment.this.dismiss();
					}
				});
				dialog= builder.create();
				break;
			default:
				// Any other code yields no dialog.
				dialog=null;
				break;
			}	
			return dialog;
		}
	}

	@Override  
	public void onPause() {
		// The banner pauses before the activity does, and the game after it.
		adView.pause();
		super.onPause();
		gban.onpause();
	}
	@Override  
	public void onResume() {
		super.onResume();
		// When GameView reports a pause, the old banner and sound are released, and the layout is
		// rebuilt and the game view, handlers and both ads are set up again as in onCreate.
		if(GameView.pause){
			adView.destroy();
			gban.sd.release();
			//アクティヴィティーの再オンクリエイト
			setContentView(R.layout.main);
			gban = (GameView) findViewById(R.id.gv);

			adView = (AdView) findViewById(R.id.adView);
			gban.sethand(Qhandler,Uname,Restart);

			request = new AdRequest.Builder().build();
			//Load the adView .with the ad request
			adView.loadAd(request);
			requestNewInterstitial();
			adView.resume();	
		}
	}
	@Override
	public void onDestroy() {
		// The banner and the game's sound are released before the activity is destroyed.
		adView.destroy();
		gban.sd.release();
		super.onDestroy();
	}



}
