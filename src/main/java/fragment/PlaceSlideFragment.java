package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One slide of a pager: shows the drawable it was made with.
 */
public class PlaceSlideFragment extends BaseFragment {

	private int imageResId;

	public PlaceSlideFragment(int imageResId) {
		this.imageResId = imageResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setImageResource(imageResId);
		return image;
	}
}
