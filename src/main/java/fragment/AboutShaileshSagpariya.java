/*
 * Shows a static page by inflating a single layout, without attaching it to the container, and
 * adds no behaviour beyond that.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvolix.R;

public class AboutShaileshSagpariya extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_about_shailesh_sagpariya, container, false);
        return v;
    }

}
