/*
 * Binds the server's list of audio entries to rows with a title and date, and gives each row two
 * actions. From the bean's audio path it derives a decoded URL, and from that URL's last path
 * segment a file name. A tap asks DirectoryHandler whether that name is already in the download
 * folder. It then starts PlayAudioStreaming with either the local path plus the isDownloadedList
 * flag, or the remote URL. The download button passes the same URL, file name and title to
 * DownloadingAudioService.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beans.BeanVartaListMain;

import com.calvolix.DownloadingAudioService;
import com.calvolix.MyURL;
import com.calvolix.PlayAudioStreaming;
import com.calvolix.R;

import common.DirectoryHandler;

import java.util.ArrayList;

/**
 * Rows of the server's audio list. A tap plays the entry, from the download folder when it is
 * already there; the download button fetches it.
 */
public class AdapterVartaListMain extends RecyclerView.Adapter<AdapterVartaListMain.ViewHolder> {

	private Context context;
	private ArrayList<BeanVartaListMain> listVarta;

	public AdapterVartaListMain(Context context, ArrayList<BeanVartaListMain> listVarta) {
		this.context = context;
		this.listVarta = listVarta;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_varta_list_main, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final BeanVartaListMain bean = listVarta.get(position);
		// Both listeners capture this one decoded URL, so playing and downloading use the same
		// address. For example, ".../data/audio/audio25.wav" gives the file name "audio25.wav";
		// with no slash, lastIndexOf returns -1 and the whole string is kept.
		final String url = MyURL.decodeUrlUri(bean.getAudioPath()).toString();
		// The name that Downloader gives the file
		final String fileName = url.substring(url.lastIndexOf('/') + 1);
		holder.txtVartaTitle.setText(bean.getVarta_title());
		holder.txtVartaDate.setText(bean.getVarta_date());

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PlayAudioStreaming.class);
				// The check runs when the row is tapped, not when it is bound, so a download that
				// finishes while the row is on screen is picked up on the next tap.
				if (DirectoryHandler.isAudioFileExist(fileName)) {
					intent.putExtra("audio_url", DirectoryHandler.getVartaListDirectory() + "/" + fileName);
					intent.putExtra("isDownloadedList", true);
				} else {
					intent.putExtra("audio_url", url);
				}
				intent.putExtra("vartaname", bean.getVarta_title());
				intent.putExtra("varta_date", bean.getVarta_date());
				v.getContext().startActivity(intent);
			}
		});

		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), DownloadingAudioService.class);
				intent.putExtra("audio_url", url);
				intent.putExtra("audio_file_name", fileName);
				intent.putExtra("audio_file_title", bean.getVarta_title());
				// The download is started as a service, not an activity, so the list stays on
				// screen while it runs.
				v.getContext().startService(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return listVarta.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtVartaTitle, txtVartaDate;
		View btnDownload;

		public ViewHolder(View itemView) {
			super(itemView);
			txtVartaTitle = (TextView) itemView.findViewById(R.id.txtVartaTitle);
			txtVartaDate = (TextView) itemView.findViewById(R.id.txtVartaDate);
			btnDownload = itemView.findViewById(R.id.btnDownload);
		}
	}
}
