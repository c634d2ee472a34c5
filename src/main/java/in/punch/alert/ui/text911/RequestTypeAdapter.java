/*
 * Lists the request types as radio-button rows and keeps at most one of them checked across the
 * whole list. Each new choice is reported to a RequestTypeListener by its adapter position. The
 * selection lives in two fields, the position and the checked button. onBindViewHolder uses them
 * to restore the checked state when a row is bound, and the check listener updates them when the
 * user picks a row.
 */
package in.punch.alert.ui.text911;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Adapter for items in the list of medical,fire and police
 */
public class RequestTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled in the order of the constructor's array, so a row's position equals that array index.
     */
    List<ValueHolder> items = new ArrayList<>();
    /**
     * -1 means nothing has been chosen yet, so no bound row matches it.
     */
    private int selectedPosition = -1;
    /**
     * The currently checked view, kept so that checking another row can uncheck it without
     * rebinding the list.
     */
    private RadioButton selectedButton;
    private RequestTypeListener listener;

    RequestTypeAdapter(ValueHolder[] values, RequestTypeListener listener) {
        Collections.addAll(items, values);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ItemViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_text_to_911, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = ((ItemViewHolder) holder);
        itemHolder.typeLabel.setText(items.get(position).getValue());
        // Rows are recycled, so both branches set the checked state explicitly. Otherwise a reused
        // view would keep the state of the row it showed before.
        if (selectedPosition == position) {
            itemHolder.radioButton.setChecked(true);
            selectedButton = itemHolder.radioButton;
        } else {
            itemHolder.radioButton.setChecked(false);
        }
        // A new listener is attached on every bind, so it closes over the holder that now shows
        // this position.
        itemHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event acts; the unchecked event that
                // selectedButton.setChecked(false) raises on the old row is ignored. Example: with
                // Police at position 0 checked, tapping Fire unchecks Police, stores position 1
                // and calls the listener with 1.
                if (isChecked) {
                    if (selectedButton != null) {
                        selectedButton.setChecked(false);
                    }
                    selectedButton = itemHolder.radioButton;
                    selectedPosition = itemHolder.getAdapterPosition();
                    listener.onRequestTypeSelected(itemHolder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView typeLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_text_911_selection);
            typeLabel = (TextView) itemView.findViewById(R.id.tv_text_to_911_type);
        }
    }
}
