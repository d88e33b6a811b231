/*
 * Builds two horizontal lists for the sticker panel: a list of pack folders and a list of the
 * images in the chosen pack. refreshList rebuilds the pack paths from assets and from the app's
 * files folder. selectItem fills the sticker items from one of those paths, and both adapters read
 * the same two lists and the selected index. downloadSticker looks a name up in the shop cache,
 * downloads it on a worker thread and reselects it on the main thread. Tapping a sticker hands it
 * to the hosting activity when that activity is a FrameEditorHost.
 */
package app.editor.tools.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.editor.tools.sticker.FrameEditorHost;
import app.editor.tools.sticker.FrameItem;
import app.util.DataCache;
import app.util.ShopPrefs;
import art.luxury.activity.ShopActivity;
import editor.core.util.BitmapUtils;
import luxury.art.face.emoji.photo.editor.R;
import shared.media.image.bitmap.loader.util.BitmapLoader;

/**
 * The sticker panel's lists: the sticker packs (assets "stickerDefault/", "stickers/<pack>/" and the shop's downloads in
 * files/stickers/<pack>/) and the stickers of the chosen pack. A tapped sticker goes on the canvas through the
 * activity's FrameEditorHost.addSticker. The shop's results (request 2311) select a pack by name or download it.
 */
public class BackgroundFragment extends Fragment {
    /**
     * Size asked of BitmapLoader for each sticker thumbnail in the second list.
     */
    private static final int THUMB_SIZE = 128;
    /** Pack folders: asset paths ("stickers/x") or absolute paths. */
    private final List<String> packs = new ArrayList<>();
    /**
     * Items of the selected pack only, rebuilt on every selectItem, sorted by file name, with
     * non-image files left out.
     */
    private final List<FrameItem> stickers = new ArrayList<>();
    /**
     * One adapter class serves both lists; its flag picks the row layout, the data list and what a
     * tap does.
     */
    private final ListAdapter packAdapter = new ListAdapter(true), stickerAdapter = new ListAdapter(false);
    private RecyclerView packList;
    /**
     * Index into packs of the chosen pack, -1 before any choice; it survives view re-creation, so
     * onCreateView can choose it again.
     */
    private int selected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_list, container, false);
        packList = view.findViewById(R.id.rcv_sticker_packs);
        RecyclerView stickerList = view.findViewById(R.id.rcv_stickers);
        packList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        packList.setAdapter(packAdapter);
        stickerList.setAdapter(stickerAdapter);
        refreshList();
        // Reopens the last pack, or pack 0 the first time; with no packs at all selectItem does
        // nothing.
        selectItem(Math.max(selected, 0));
        return view;
    }

    /** The place of the pack with this name among the packs there are now (a download included), -1 when none. */
    public int indexOfSticker(String name) {
        // The folders are read again first, so a pack downloaded since the last refresh is found.
        // Only the folder's last name is compared, so an asset pack and a downloaded one with the
        // same name both match, and the earlier one in list order wins.
        refreshList();
        for (int i = 0; i < packs.size(); i++) {
            if (new File(packs.get(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    /** Reads the packs again (after a download). */
    public void refreshList() {
        Context context = getContext();
        // When detached, the list is left as it was.
        if (context == null) return;
        // The order is the default folder, then asset packs, then downloaded folders.
        packs.clear();
        try {
            // the default stickers (files of stickerDefault/ itself) come first
            if (context.getAssets().list("stickerDefault").length > 0) packs.add("stickerDefault");
            for (String name : context.getAssets().list("stickers")) packs.add("stickers/" + name);
        } catch (IOException ignored) {
        }
        // Only subdirectories count as packs; listFiles gives null when the folder is missing or
        // unreadable.
        File[] dirs = new File(context.getFilesDir(), ShopActivity.folderOf("sticker")).listFiles(File::isDirectory);
        if (dirs != null) for (File dir : dirs) packs.add(dir.getPath());
        packAdapter.notifyDataSetChanged();
    }

    /** Chooses the pack at this place: its stickers fill the second list. */
    public void selectItem(int position) {
        Context context = getContext();
        // Out-of-range positions are ignored and keep the current selection, including the -1 that
        // indexOfSticker returns for an unknown name.
        if (context == null || position < 0 || position >= packs.size()) return;
        selected = position;
        stickers.clear();
        String pack = packs.get(position);
        // Downloaded packs are absolute paths and asset packs are relative ones; this decides
        // where names are listed and which path field the item gets.
        boolean asset = !pack.startsWith("/");
        try {
            // File.list gives null for a missing folder; Arrays.sort then throws the
            // NullPointerException caught below, which leaves the list empty.
            String[] names = asset ? context.getAssets().list(pack) : new File(pack).list();
            Arrays.sort(names);
            for (String name : names) {
                if (!BitmapUtils.isImageFile(name)) continue;
                FrameItem item = new FrameItem();
                item.name = name;
                // Type 0 marks an asset sticker; the adapter loads any other type from filePath.
                item.setType(asset ? 0 : 2);
                if (asset) item.assetPath = pack + "/" + name;
                else item.filePath = pack + "/" + name;
                stickers.add(item);
            }
        } catch (IOException | NullPointerException ignored) {
            // an unreadable pack shows no stickers
        }
        // The pack list redraws too, so the selected highlight moves.
        packAdapter.notifyDataSetChanged();
        stickerAdapter.notifyDataSetChanged();
        if (packList != null) packList.scrollToPosition(position);
    }

    /** Chooses the pack of this name, downloading it from the shop first when it is not here yet. */
    public void downloadSticker(String name) {
        if (getContext() == null) return;
        refreshList();
        // A pack that is already present is simply selected, with no shop lookup.
        if (indexOfSticker(name) >= 0) {
            selectItem(indexOfSticker(name));
            return;
        }
        // The application context stays usable after this fragment detaches, so the worker thread
        // and the toast can still use it.
        Context context = getContext().getApplicationContext();
        DataCache.load(context, () -> {
            app.shop.model.FrameItem material = null;
            if (DataCache.premiumCache != null) {
                // When several cached items share the name, the last one wins; no match leaves
                // found null, which counts as a failed download.
                for (app.shop.model.FrameItem m : DataCache.premiumCache) if (m.getName().equals(name)) material = m;
            }
            app.shop.model.FrameItem found = material;
            // The download runs on its own thread, and the result is posted back to the main
            // looper because the adapters and the toast must be touched there.
            new Thread(() -> {
                boolean done = found != null && ShopActivity.download(context, found);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!done) {
                        Toast.makeText(context, R.string.shop_download_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The pack is marked downloaded only after success. Refreshing then finds the
                    // new folder, and selectItem ignores a -1 if the folder is still not there.
                    new ShopPrefs(context).addDownloaded(name);
                    refreshList();
                    selectItem(indexOfSticker(name));
                });
            }).start();
        });
    }

    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean forPacks;

        ListAdapter(boolean forPacks) {
            this.forPacks = forPacks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = forPacks ? R.layout.item_sticker_pack : R.layout.item_sticker;
            // ViewHolder is abstract, hence the empty anonymous subclass; the inflated root itself
            // is the TextView or ImageView bound below.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (forPacks) {
                ((TextView) holder.itemView).setText(new File(packs.get(position)).getName());
                // The selected pack's row is highlighted through the view's selected state.
                holder.itemView.setSelected(position == selected);
            } else {
                FrameItem item = stickers.get(position);
                ((ImageView) holder.itemView).setImageBitmap(item.type == 0
                        ? BitmapLoader.loadFromAssets(holder.itemView.getContext(), item.assetPath, THUMB_SIZE)
                        : BitmapLoader.loadFromFile(item.filePath, THUMB_SIZE));
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than from binding, since rows may have
                // moved; it is -1 while the row is being removed.
                int at = holder.getAdapterPosition();
                if (at < 0) return;
                if (forPacks) selectItem(at);
                else if (getActivity() instanceof FrameEditorHost) ((FrameEditorHost) getActivity()).addSticker(stickers.get(at), at);
            });
        }

        @Override
        public int getItemCount() {
            return forPacks ? packs.size() : stickers.size();
        }
    }
}
