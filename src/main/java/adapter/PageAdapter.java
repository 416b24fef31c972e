package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatavex.datingapp.R;
import com.quatavex.datingapp.pres.model.Page;

import java.util.List;

/**
 * One onboarding page per item: its picture above its text.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.VH> {
    private final FragmentActivity activity;
    private final List<Page> pages;

    public PageAdapter(FragmentActivity activity, List<Page> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_page, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.image.setImageResource(pages.get(position).r_image);
        holder.text.setText(pages.get(position).text);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        VH(View view) {
            super(view);
            image = view.findViewById(R.id.iv_page);
            text = view.findViewById(R.id.tv_page);
        }
    }
}
