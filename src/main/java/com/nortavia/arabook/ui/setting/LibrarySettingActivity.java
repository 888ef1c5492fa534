/*
 * Lets the user add, rename, reorder and delete bookshelves ("libraries") shown in a reorderable
 * list. LibrarySettingViewModel holds the list, and its LiveData drives updateLibraryList, which
 * diffs the old and new items into the ReorderAdapter. Adapter callbacks and text-input dialog
 * results become view model calls, plus config calls for create and delete. Each add, rename or
 * delete is followed by a "changeBookshelf" broadcast. A notice event from the view model opens a
 * single confirmation dialog.
 */
package com.nortavia.arabook.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ReorderAdapter;
import app.binding.ActivityLibrarySettingBinding;
import app.diff.ItemDiffCallback;
import com.nortavia.arabook.R;
import res.StringIds;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.dialog.TextInputDialog;
import app.model.PageRef;
import app.ui.BaseDialogFragment;
import app.ui.BaseActivity;
import viewmodel.LibrarySettingViewModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 서재 설정 화면
 */
public class LibrarySettingActivity extends BaseActivity
        implements TextInputDialog.TextInputListener
{
    /**
     * Keyed by view model class; it must hold a ViewModelProvider.Factory for
     * LibrarySettingViewModel before onCreate runs.
     */
    public Map viewModelFactories;

    private ActivityLibrarySettingBinding binding;

    private ReorderAdapter libraryAdapter;

    private LibrarySettingViewModel viewModel;

    private void updateLibraryList(List libraries)
    {
        // The diff is computed against the adapter's current items before setItems replaces them,
        // then dispatched so only changed rows update; reading the items after setItems would diff
        // the new list against itself.
        final List items = libraryAdapter.getItems();
        final DiffUtil.DiffResult callback = DiffUtil.calculateDiff(
                new ItemDiffCallback(items, libraries));
        libraryAdapter.setItems(libraries);
        callback.dispatchUpdatesTo(libraryAdapter);
    }

    private void showConfirmDialog(Void v)
    {
        final String tag = ProgressDialog.TAG;

        // The tag lookup keeps dialogs from stacking: if a dialog with this tag is already found,
        // for example after a second notice event, no new one is opened.
        if (findDialogByTag(tag) == null) {
            ProgressDialog dlg = ProgressDialog.newInstance(tag);
            dlg.setTitle(appInfo.getString(StringIds.confirm));
            dlg.setMessage(appInfo.getString(StringIds.library_notice));
            dlg.setPositiveLabel(appInfo.getString(StringIds.confirm));
            showDialog(dlg);
        }
    }

    private void sendChangeBookshelfBroadcast()
    {
        final Intent intent = new Intent();
        // An implicit broadcast with only an action and no extras; any receiver registered for
        // that action is notified.
        intent.setAction(
                "com.nortavia.arabook.changeBookshelf");
        sendBroadcast(intent);
    }

    private void initViews()
    {
        binding.backButton.setOnClickListener(
                view -> onBackClick(view));
        binding.addLibraryButton.setOnClickListener(
                view -> onAddLibraryClick(view));
        // The adapter starts empty; rows arrive later through the getLibraries observer, which
        // onCreate registers after initViews.
        final ArrayList items =
                new ArrayList<>();
        binding.recyclerView.setNestedScrollingEnabled(true);
        binding.recyclerView
                .setLayoutManager(new LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
        libraryAdapter = new ReorderAdapter(items);
        libraryAdapter.setListener(
                new ReorderAdapter.ReorderListener()
                {
                    @Override
                    public void onItemClick(PageRef item)
                    {
                        final String tag = TextInputDialog.TAG;

                        if (findDialogByTag(tag) == null) {
                            // Opened with true and the row's chapterIndex and current title,
                            // unlike the add dialog, which passes false, -1 and an empty name. The
                            // listener is this activity, so the result comes back through onEdited
                            // or onCreated.
                            final TextInputDialog dlg =
                                    TextInputDialog
                                    .newInstance(true,
                                            item.chapterIndex,
                                            item.title).setListener(
                                            LibrarySettingActivity
                                                    .this);
                            showDialog(dlg);
                        }
                    }

                    @Override
                    public void onRemove(final PageRef item)
                    {
                        final String tag = MessageDialog2.TAG;

                        if (findDialogByTag(tag) == null) {
                            MessageDialog2 dlg =
                                    MessageDialog2.newInstance(tag);
                            dlg.setTitle(
                                    getString(StringIds.delete_library_title));
                            // MessageFormat substitutes the item's title into the message's
                            // placeholders.
                            dlg.setMessage(MessageFormat.format(getString(StringIds.delete_library_message), item.title));
                            dlg.setPositiveLabel(
                                    getString(StringIds.delete));
                            dlg.setNegativeLabel(
                                    getString(StringIds.cancel));
                            // Only the close listener is set, so the delete runs only through that
                            // callback.
                            dlg.setCloseListener((d, key) -> onRemoveConfirmed(item, d, key));
                            showDialog(dlg);
                        }
                    }

                    @Override
                    public void onMoveDown(PageRef item1, PageRef item2)
                    {
                        // Both move directions call the same swap; the adapter supplies the two
                        // items that change places.
                        getViewModel(
                                LibrarySettingActivity.this).swapLibraries(item1, item2);
                    }

                    @Override
                    public void onMoveUp(PageRef item1, PageRef item2)
                    {
                        getViewModel(
                                LibrarySettingActivity.this).swapLibraries(item1, item2);
                    }

                    private void onRemoveConfirmed(
                            final PageRef item, final BaseDialogFragment d,
                            final String key)
                    {
                        // The config entry is removed by title but the view model entry by
                        // chapterIndex, so both must refer to the same library; the broadcast
                        // follows both removals.
                        config.deleteBook(item.title);
                        getViewModel(
                                LibrarySettingActivity.this)
                                .deleteLibrary(item.chapterIndex);
                        notifyBookshelfChanged(
                                LibrarySettingActivity
                                        .this);
                    }
                });
        binding.recyclerView.setAdapter(libraryAdapter);
    }

    /**
     * These static helpers give the anonymous listener the activity's view model and its broadcast
     * through an explicit activity reference.
     */
    static LibrarySettingViewModel getViewModel(
            final LibrarySettingActivity activity)
    {
        return activity.viewModel;
    }

    static void notifyBookshelfChanged(
            final LibrarySettingActivity activity)
    {
        activity.sendChangeBookshelfBroadcast();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddLibraryClick(View view) {
        final String tag = TextInputDialog.TAG;

        if (findDialogByTag(tag) == null) {
            // Add mode: index -1, since no existing row is being edited, and an empty starting
            // name.
            final TextInputDialog dlg =
                    TextInputDialog.newInstance(false, -1, "")
                    .setListener(this);
            showDialog(dlg);
        }
    }

    @Override
    public void onEdited(final int index, final String name,
            final boolean lastEntry)
    {
        // The rename goes to the view model only, then the broadcast is sent.
        viewModel.renameLibrary(index, name);
        sendChangeBookshelfBroadcast();
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_library_setting);

        viewModel = new ViewModelProvider(this,
                (ViewModelProvider.Factory) viewModelFactories.get(
                        LibrarySettingViewModel.class)).get(
                LibrarySettingViewModel.class);
        // initViews runs before the observers are registered, because updateLibraryList uses
        // libraryAdapter, which initViews creates.
        initViews();

        viewModel.getLibraries().observe(this,
                libraries -> updateLibraryList(libraries));

        viewModel.getNoticeEvent().observe(this,
                aVoid -> showConfirmDialog(aVoid));
    }

    @Override
    public void onCreated(final String name, final boolean last)
    {
        // The new PageRef gets only its title here; the same name is passed to both the view model
        // and config before the broadcast.
        final PageRef pr = new PageRef();
        pr.title = name;
        viewModel.addLibrary(pr);
        config.createLibrary(name);
        sendChangeBookshelfBroadcast();
    }
}
