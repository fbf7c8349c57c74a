/*
 * Shows audio entries in a RecyclerView, loading them page by page from the audio manager URL, and
 * puts entries that arrive by broadcast at the top while playing a tone. onCreateView binds the
 * views, adds a scroll listener and loads the first page; each response appends parsed entries to
 * listVarta and refreshes the adapter, and a failure opens a retry dialog. The receiver is
 * registered in onAttach and unregistered in onDestroy, which also frees the tone's player.
 */
package fragment;

import adapter.AdapterVartaListMain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beans.BeanVartaListMain;

import com.calvolix.MyURL;
import com.calvolix.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.FragmentInterface;
import common.OnTabClickedInterface;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainVartaList extends BaseFragment implements FragmentInterface, OnTabClickedInterface {

	private ProgressBar pBarVartaList;
	private MediaPlayer mp = null;
	private RecyclerView listviewVarta;
	private AdapterVartaListMain adapter;
	private View footerView;

	/**
	 * Shared by the receiver, the page handler and the adapter: broadcast entries go to the front,
	 * page entries to the back in arrival order.
	 */
	private ArrayList<BeanVartaListMain> listVarta = new ArrayList<BeanVartaListMain>();
	/**
	 * Page size the paging math relies on: the next page is listVarta.size() / total_limit, so 40
	 * listed entries request page 2.
	 */
	private int total_limit = 20;
	String varta_date;
	private int startlimit = 0;

	private int endlimit = startlimit + total_limit;
	/**
	 * Highest last-visible position that has already triggered a page request; starts at 0 and
	 * only grows.
	 */
	private int preLast;
	// loopj 1.4.4 holds a response handler only weakly: kept here so that its answer arrives.
	private AsyncHttpResponseHandler listHandler;
	public static String INTENT_FILTER_NEW_AUDIO = "com.calvolix.newaudio";
	/**
	 * Static, so shared by every instance; onClicked scrolls only while it is true, and
	 * fragmentBecameVisible sets it.
	 */
	public static boolean isVisibleMainVartaList = true;

	@Override
	public void onClicked() {

		if (isVisibleMainVartaList && !listVarta.isEmpty()) {
			listviewVarta.smoothScrollToPosition(0);

		}
	}

	@Override
	public void fragmentBecameVisible() {
		isVisibleMainVartaList = true;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// getStringExtra yields null for a missing extra, and such nulls go into the entry
			// unchanged.
			String audioID = intent.getStringExtra("AudioID");
			String audioheading = intent.getStringExtra("AudioHeading");
			String audioname = intent.getStringExtra("AudioName");
			String audioextention = intent.getStringExtra("AudioExtention");
			String dateAdd = intent.getStringExtra("AddDate");
			String audioPath = intent.getStringExtra("AudioPath");

			BeanVartaListMain beanVarta = new BeanVartaListMain(audioID, audioheading, audioname, audioextention, dateAdd, audioPath);

			listVarta.add(0, beanVarta);

			// A broadcast before the first page loads finds no adapter, so one is made over the
			// same list; the first page's response then replaces it with a new adapter on that
			// list.
			if (adapter == null) {
				adapter = new AdapterVartaListMain(context, listVarta);
				listviewVarta.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// Plays the tone, then clears every notification this app has posted. The tone's earlier
			// player is released first.
			if (mp != null) {
				mp.release();
			}
			mp = MediaPlayer.create(getActivity(), R.raw.ring_tone);
			mp.start();
			((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}

	};

	@Override
	public void onAttach(Activity activity) {
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the receiver is registered
		// on the activity, so onDestroy must unregister it there.
		ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter(INTENT_FILTER_NEW_AUDIO), ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {

		getActivity().unregisterReceiver(receiver);
		if (mp != null) {
			// Stop only applies while playing; reset and release then free the player, and
			// clearing mp keeps later code from touching a released one.
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_varta_lists, container, false);

		listviewVarta = (RecyclerView) v.findViewById(R.id.listviewVarta);
		pBarVartaList = (ProgressBar) v.findViewById(R.id.pBarVartaList);

		footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_view, null, false);
		footerView.setVisibility(View.GONE);
		listviewVarta.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Reaching the last entry asks once for the next page.
				int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// Example: with 20 entries and the last one visible, 19 > 0, so preLast becomes 19
				// and page 20 / 20 = 1 is requested; more scroll events at 19 ask nothing until
				// new entries raise the size. If that request fails, preLast stays 19, so only the
				// dialog's Retry loads it.
				if (last == listVarta.size() - 1 && last > preLast) {
					preLast = last;
					loadView(false, listVarta.size() / total_limit);
				}
			}
		});
		loadView(true, startlimit);
		return v;
	}

	private void loadView(final boolean isFirstTimeLoad, int page) {

		// Only the first load shows the progress bar and checks connectivity before sending; later
		// pages are sent regardless and report trouble through onFailure.
		if (isFirstTimeLoad) {
			pBarVartaList.setVisibility(View.VISIBLE);
			if (!isNetworkAvailable(getActivity())) {
				pBarVartaList.setVisibility(View.GONE);
				dialogError(isFirstTimeLoad, "Internet connection not available. please connect to the internet.");
				return;
			}
		} else {
			pBarVartaList.setVisibility(View.GONE);
		}
		// A new client is made for every page; listHandler is overwritten each time, so it holds
		// only the latest request's handler.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", String.valueOf(page));
		client.get(MyURL.URL_audioManager, requestParams, listHandler = new AsyncHttpResponseHandler() {
			private JSONObject jsonObj;

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				Log.d("PrintBody", body);
				body.trim();
				try {
					// The body must be a JSON array of objects with id, title, name, extention,
					// date and audioPath; a missing key or bad JSON throws, ending the loop but
					// keeping entries already added.
					JSONArray arrayMainVarta = new JSONArray(body);

					for (int i = 0; i < arrayMainVarta.length(); i++) {
						jsonObj = arrayMainVarta.getJSONObject(i);
						String audioID = jsonObj.getString("id");
						String audioheading = jsonObj.getString("title");
						String audioname = jsonObj.getString("name");
						String audioextention = jsonObj.getString("extention");
						varta_date = jsonObj.getString("date");

						String audioPath = jsonObj.getString("audioPath");

						BeanVartaListMain beanVarta = new BeanVartaListMain(audioID, audioheading, audioname, audioextention, varta_date, audioPath);
						listVarta.add(beanVarta);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Whatever was parsed is shown, even after a parse error
				try {
					// A first load always builds a new adapter; later pages only notify the
					// existing one about the appended entries.
					if (isFirstTimeLoad) {
						adapter = new AdapterVartaListMain(getActivity(), listVarta);
						listviewVarta.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					footerView.setVisibility(View.GONE);
				} catch (Exception e) {
					// Any exception while showing the entries is reported as a server error, with
					// the same retry offer as a failed request.
					dialogError(isFirstTimeLoad, "Internal server error. we are working on, please try later..!");
				}
				pBarVartaList.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				System.out.println("status code : " + statusCode);
				e.printStackTrace();
				pBarVartaList.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				dialogError(isFirstTimeLoad, "Internal server error. we are working on, please try later..!");
			}

		});
	}

	/**
	 * Cannot be dismissed by back or an outside touch. Retry reloads the page that failed: startlimit
	 * for the first load, else the page after the entries already listed. An answer that arrives
	 * after the fragment has left its activity shows no dialog.
	 */
	private void dialogError(final boolean isFirstTimeLoad, final String msg) {
		if (getActivity() == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Error");
		builder.setMessage(msg).setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				loadView(isFirstTimeLoad, isFirstTimeLoad ? startlimit : listVarta.size() / total_limit);

			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
