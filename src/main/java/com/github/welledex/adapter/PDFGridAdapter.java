/*
 * Shows a grid of page thumbnails: each cell displays a BitmapModel's bitmap and its 1-based page
 * number. Tapping a cell replaces the content with a FullPDFViewFragment opened at that page of
 * the same file. Navigation goes through a PDFFragmentManager built from the hosting activity,
 * using the same "index" and "file_path" bundle keys PDFViewActivity uses for its first fragment.
 * updatedData swaps in a new list and redraws every cell.
 */
package com.github.welledex.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.welledex.R;
import com.github.welledex.fragment.FullPDFViewFragment;
import com.github.welledex.fragment.PDFFragmentManager;
import com.github.welledex.model.BitmapModel;

import java.util.ArrayList;

public class PDFGridAdapter extends RecyclerView.Adapter<PDFGridAdapter.ViewHolder> {

    private FragmentActivity mContext;
    /**
     * Page thumbnails; each model's own position, not its list index, identifies the page it
     * opens.
     */
    private ArrayList<BitmapModel> allList;
    private PDFFragmentManager mFragmentManager;
    private String filePath;

    /**
     *
     * @param mContext - activity hosting the fragments
     * @param allList - Pdf full page as Bitmap
     * @param filePath - Pdf file path, use update bitmap list
     */
    public PDFGridAdapter(FragmentActivity mContext, ArrayList<BitmapModel> allList, String filePath) {
        this.mContext = mContext;
        this.allList = allList;
        mFragmentManager = new PDFFragmentManager(mContext);
        this.filePath = filePath;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView tv_count;
        RelativeLayout rv_grid_item;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.thumbnails_iv);
            tv_count = itemView.findViewById(R.id.tv_item_count);
            rv_grid_item = itemView.findViewById(R.id.rv_grid_item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imageView.setImageBitmap(allList.get(position).getBitmap());
        BitmapModel model = allList.get(position);
        // Model positions are 0-based, so page index 0 is labelled 1.
        holder.tv_count.setText(String.valueOf(model.getPosition()+1));
        holder.rv_grid_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                // The list field is read at click time, so after updatedData a tap uses whatever
                // model now sits at that position.
                mBundle.putInt("index", allList.get(position).getPosition());
                mBundle.putString("file_path", filePath);
                mFragmentManager.updateContentWithData(new FullPDFViewFragment(), FullPDFViewFragment.TAG, mBundle);
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells.
        return allList == null ? 0 : allList.size();
    }

    public void updatedData(ArrayList<BitmapModel> allList) {
        // The old list is emptied before the field switches to the new one, and
        // notifyDataSetChanged then rebinds every cell.
        this.allList.clear();
        this.allList = allList;
        notifyDataSetChanged();
    }
}
