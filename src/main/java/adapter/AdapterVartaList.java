/*
 * Binds a list of downloaded-file beans to rows that show each file's name and date. The adapter
 * works on the same list object its creator passed in. A long press deletes the file on disk
 * through DirectoryHandler, removes the bean from that list and tells the RecyclerView which
 * position went, so getItemCount stays in step with the rows. A tap starts PlayAudioFromDownload
 * with the file's full path under the download folder.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beans.BeanVartaDownloaded;

import com.calvolix.PlayAudioFromDownload;
import com.calvolix.R;

import common.DirectoryHandler;

import java.util.ArrayList;

/**
 * Rows of the downloaded files. A tap plays the file; a long press deletes it.
 */
public class AdapterVartaList extends RecyclerView.Adapter<AdapterVartaList.ViewHolder> {

	private Context context;
	private ArrayList<BeanVartaDownloaded> listVarta;

	public AdapterVartaList(Context context, ArrayList<BeanVartaDownloaded> listVarta) {
		this.context = context;
		this.listVarta = listVarta;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_varta_downloaded, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final BeanVartaDownloaded bean = listVarta.get(position);
		holder.txtVartaName.setText(bean.getVarta());
		holder.txtVartaDate.setText(bean.getVartaDate());

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayAudioFromDownload.class);
				// The player gets a full path built as folder plus "/" plus the bean's name, so
				// the bean's name has to be the bare file name.
				intent.putExtra("url", DirectoryHandler.getVartaListDirectory() + "/" + bean.getVarta());
				intent.putExtra("isDownloadedList", true);
				context.startActivity(intent);
			}
		});

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				DirectoryHandler.deleteAudioFile(bean.getVarta());
				// The position given to onBindViewHolder can be out of date after earlier
				// removals, so the index is looked up from the bean itself when the press happens.
				int index = listVarta.indexOf(bean);
				listVarta.remove(index);
				// Notifying only the removed position lets the rows below shift up without
				// rebinding the whole list.
				notifyItemRemoved(index);
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return listVarta.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtVartaName, txtVartaDate;

		public ViewHolder(View itemView) {
			super(itemView);
			txtVartaName = (TextView) itemView.findViewById(R.id.txtVartaName);
			txtVartaDate = (TextView) itemView.findViewById(R.id.txtVartaDate);
		}
	}
}
