/*
 * Shows a list of topic strings as chips and keeps the set of selected topics inside the adapter.
 * Each bind colours a chip by whether its topic is in that set. A tap toggles the topic, redraws
 * that chip and then tells the listener either that the selection is empty or what the whole
 * selection now is.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import luxury.art.face.emoji.photo.editor.R;

import java.util.ArrayList;

/** The shop's topic chips: a tap toggles a topic in the selection; a locked chip takes no tap. */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    public interface TopicListener {
        void onTopicCleared();

        void onTopicsSelected(ArrayList<String> selectedTopics, int position);
    }

    private final FragmentActivity activity;
    private final ArrayList<String> topics;
    /**
     * Holds the selection by topic text, not by position, in the order the topics were tapped.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private final TopicListener listener;

    public TopicAdapter(FragmentActivity activity, ArrayList<String> topics, TopicListener listener) {
        this.activity = activity;
        this.topics = topics;
        this.listener = listener;
    }

    /**
     * Returns -1 when the topic is not in the list.
     */
    public int findPosition(String topic) {
        return topics.indexOf(topic);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        String topic = topics.get(position);
        holder.title.setText(topic);
        holder.title.setBackgroundColor(ContextCompat.getColor(activity,
                selected.contains(topic) ? R.color.shop_topic_selected : R.color.shop_topic));
        holder.itemView.setOnClickListener(v -> {
            // While the lock overlay is visible, the chip ignores taps and the selection does not
            // change.
            if (holder.lockOverlay.getVisibility() == View.VISIBLE) return;
            // remove returns false when the topic was not selected, so the same tap adds it
            // instead. For example, with [a] selected, a tap on b gives [a, b] and a second tap on
            // b gives [a] again.
            if (!selected.remove(topic)) selected.add(topic);
            // Uses the position captured at bind time to redraw only this chip.
            notifyItemChanged(position);
            // An empty selection after the toggle means the last topic was deselected. Otherwise
            // the listener gets a copy, so later taps do not change a list it keeps.
            if (selected.isEmpty()) listener.onTopicCleared();
            else listener.onTopicsSelected(new ArrayList<>(selected), position);
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final View lockOverlay;

        TopicViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTopic);
            lockOverlay = view.findViewById(R.id.lockOverlay);
        }
    }
}
