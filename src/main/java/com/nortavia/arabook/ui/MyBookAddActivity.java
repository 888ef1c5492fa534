/*
 * Lets the user browse device storage and pick EPUB files. Browsing starts at the internal storage
 * root, or, when a secondary volume is found, at a chooser between that volume and internal
 * storage. currentDir holds the folder shown, and null means the chooser is visible. loadDirectory
 * fills fileList with directories and .epub files, sortAndNotify orders them and clears the
 * checks, and the confirm button lists the checked names in a dialog. currentDir survives
 * recreation through the "current_path" state key, and missing storage permission is requested on
 * every resume.
 */
package com.nortavia.arabook.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.CheckableAdapter;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.model.LocalFile;
import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.util.FileUtils;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyBookAddActivity extends BaseActivity {

    // 클래스명
    private final String className3 = getClass().getSimpleName().trim();

    private LinearLayout emptyLayout;
    private LinearLayout browseLayout;
    private RelativeLayout bottomBar;
    private Button internalStorageButton;
    private Button externalStorageButton;
    private Button cancelButton;
    private Button confirmButton;
    private ImageButton upButton;
    private TextView pathText;
    private ListView fileListView;

    //외부 저장소
    private File externalRoot = null; // If External SD card root location is found, it will be saved here
    /**
     * Set in onCreate when secondary storage is reported; without it the internal root opens
     * directly and hides its up button.
     */
    private Boolean hasExternalSD = false;

    private File currentDir = null;

    private ArrayList selectedFiles; // The selection list, only filled before dialog appears
    private ArrayList<LocalFile> tempFileList = new ArrayList<LocalFile>();
    private ArrayList<LocalFile> tempSelection = new ArrayList<LocalFile>();

    private ArrayList<LocalFile> fileList;
    private CheckableAdapter fileAdapter;
    /**
     * Resolved once when the class loads; used both as the internal start folder and as a stopping
     * point for the up button.
     */
    private static final File rootDir = Environment.getExternalStorageDirectory().getAbsoluteFile();


    @Override
    public void onBackPressed() {
        // Result 101 is also what the cancel button returns, so the caller sees one code for both
        // ways out.
        setResult(101);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_add);

        emptyLayout = (LinearLayout) findViewSafe(ViewIds.layoutEmpty);
        browseLayout = (LinearLayout) findViewSafe(ViewIds.layoutBrowse);
        bottomBar = (RelativeLayout) findViewSafe(ViewIds.layoutBottomBar);

        cancelButton = (Button) findViewSafe(ViewIds.btnBack);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setResult(101);
                finish();
            }
        });

        internalStorageButton = (Button) findViewSafe(ViewIds.btnInternalStorage);
        internalStorageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                emptyLayout.setVisibility(View.GONE);
                browseLayout.setVisibility(View.VISIBLE);
                currentDir = rootDir;
                loadDirectory();
            }
        });

        externalStorageButton = (Button) findViewSafe(ViewIds.btnExternalStorage);
        externalStorageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (externalRoot == null) {
                    return;
                }
                emptyLayout.setVisibility(View.GONE);
                browseLayout.setVisibility(View.VISIBLE);
                currentDir = externalRoot;
                loadDirectory();
            }
        });

        upButton = (ImageButton) findViewSafe(ViewIds.btnUp);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Going up stops at either root: from a root the screen returns to the storage
                // chooser with currentDir null instead of climbing higher.
                if (!currentDir.equals(rootDir) && (externalRoot == null || !currentDir.equals(externalRoot))) {
                    currentDir = currentDir.getParentFile();
                    loadDirectory();
                } else {
                    currentDir = null;
                    emptyLayout.setVisibility(View.VISIBLE);
                    browseLayout.setVisibility(View.GONE);
                }
            }
        });

        pathText = (TextView) findViewSafe(ViewIds.tvPath);

        confirmButton = (Button) findViewSafe(ViewIds.btnConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With nothing checked, a prompt dialog asks for a file, shown only if no dialog
                // with its tag is open; otherwise the checked items go to showSelectionDialog.
                if (fileAdapter.isNoneChecked()) {
                    final String tag = ProgressDialog.TAG;
                    if (MyBookAddActivity.this.findDialogByTag(tag) == null) {
                        ProgressDialog progressDialog = ProgressDialog.newInstance(tag);
                        progressDialog.setTitle(MyBookAddActivity.this.appInfo.getString(StringIds.titleAddBook));
                        progressDialog.setMessage(MyBookAddActivity.this.appInfo.getString(StringIds.msgSelectFile));
                        progressDialog.setPositiveLabel(MyBookAddActivity.this.appInfo.getString(StringIds.strOk));
                        MyBookAddActivity.this.showDialog(progressDialog);
                    }
                } else {
                    ArrayList<LocalFile> dataList = fileAdapter.getSelectedItems();
                    showSelectionDialog(dataList);
                }
            }
        });

        fileListView = (ListView) findViewSafe(ViewIds.lvFiles);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalFile item = fileList.get(position);
                // Directories open in place; files toggle their check, and the list is invalidated
                // so the row redraws its state.
                if (item.isDirectory()) {
                    currentDir = item.getFile();
                    loadDirectory();
                } else {
                    fileAdapter.toggleAt(position);
                    fileAdapter.notifyDataSetInvalidated();
                }
            }
        });


        fileList = new ArrayList<LocalFile>();
        fileAdapter = new CheckableAdapter(this, fileList);
        fileListView.setAdapter(fileAdapter);

        //외부 스토리지 확인
        if (hasExternalSD = FileUtils.hasSecondaryStorage(this)) {
            // hasExternalSD was set by the condition above and later decides the start folder and
            // the up button's visibility.
            String primaryPath = FileUtils.getSecondaryStoragePath(this);
            if(primaryPath != null && !primaryPath.isEmpty()){
                // The root is built from the second and third path segments.
                // "/storage/sd1/Android" splits into "", "storage", "sd1", "Android", which gives
                // "/storage/sd1".
                String[] pathParts = primaryPath.split("/");
                if(pathParts != null && pathParts.length >= 3) {
                    externalRoot = new File("/" + pathParts[1] + "/" + pathParts[2]);
                }
            }
        }

        // After recreation the saved "current_path" wins, with the text "null" meaning the chooser
        // was showing. On a first start, the chooser appears only when secondary storage exists.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("current_path");
            if (path != null && path.equals("null")) {
                currentDir = null;
            } else {
                currentDir = new File(path);
            }
        } else {
            if (!hasExternalSD) {
                currentDir = rootDir;
            }
        }

        if (currentDir == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            browseLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            browseLayout.setVisibility(View.VISIBLE);
            loadDirectory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 60001: {
                // A denial, or an empty result from a cancelled request, shows a toast and closes
                // the screen.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), StringIds.msgStoragePermissionDenied, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checking on each resume means a permission revoked while the screen was in the
        // background is asked for again.
        requestStoragePermissions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null folder is saved as the text "null", which onCreate reads back as the chooser
        // state.
        outState.putString("current_path", currentDir == null ? "null" : currentDir.getAbsolutePath());

        super.onSaveInstanceState(outState);
    }

    public void showSelectionDialog(ArrayList<LocalFile> selectedFiles) {

        // Each name becomes a line "* name", so two files give "* a.epub\n* b.epub\n" as the
        // dialog message.
        String fileName = "";
        for (LocalFile item : selectedFiles) {
            fileName += "* " + item.getName() + "\n";
        }

        // The list is kept in the field for after the dialog; the close listener shows the bottom
        // bar for either button.
        this.selectedFiles = selectedFiles;
        final String tag = MessageDialog2.TAG;

        if (MyBookAddActivity.this.findDialogByTag(tag) == null) {
            MessageDialog2 messageDialog2 = MessageDialog2.newInstance(tag);
            messageDialog2.setTitle(appInfo.getString(StringIds.titleAddBook));
            messageDialog2.setMessage(fileName);
            messageDialog2.setPositiveLabel(getString(StringIds.strOk));
            messageDialog2.setCloseListener(new BaseDialogFragment.DialogCloseListener() {
                @Override
                public void onDialogClose(BaseDialogFragment frg, String button) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
            messageDialog2.setNegativeLabel(appInfo.getString(StringIds.strCancel));

            MyBookAddActivity.this.showDialog(messageDialog2);
        }
    }

    private void requestStoragePermissions() {
        // Read and write access are asked for together if either is missing, under request code
        // 60001, which is handled above.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 60001);
        }
    }

    /**
     * Expects currentDir to be non-null, since the path label and the listing below use it
     * directly.
     */
    private void loadDirectory() {
        // Hide the up button at the internal storage root when there is no external SD
        if (currentDir != null && currentDir.equals(rootDir) && !hasExternalSD) {
            upButton.setVisibility(View.INVISIBLE);
        } else {
            upButton.setVisibility(View.VISIBLE);
        }
        pathText.setText(currentDir.getAbsolutePath());

        fileList.clear();
        // listFiles returns null for a folder that cannot be read, which leaves the list empty
        // instead of failing.
        File[] temp = currentDir.listFiles();
        if (temp != null) {
            for (File item : temp) {
                // The extension test ignores case, so "Book.EPUB" is listed, and directories are
                // always kept so the user can descend.
                String ext = FileUtils.getFileExtension(item.getName());
                // Use the extension to select only certain file types to display
                if (item.isDirectory() || ext.equalsIgnoreCase("epub")) {
                    LocalFile item2 = new LocalFile(item);

                    // Only files carry a marked state
                    if (!item.isDirectory()) {
                        // The marked flag is whatever prefs.deleteByName returns for the file's
                        // absolute path.
                        item2.setMarked(prefs.deleteByName(item.getAbsolutePath()));
                    }
                    fileList.add(item2);
                }
            }
        }

        sortAndNotify();
    }

    private void sortAndNotify() {
        // Directories sort before files, and names compare in lower case, so folder "Z", "b.epub"
        // and "A.epub" come out as "Z", "A.epub", "b.epub".
        Collections.sort(fileList, new Comparator() {

            public int compareFiles(LocalFile file1, LocalFile file2) {
                if (file1.isDirectory() != file2.isDirectory()) {
                    return file1.isDirectory() ? -1 : 1;
                }
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((LocalFile) o1, (LocalFile) o2);
            }

        });
        // Checks are cleared on every reload, so no check carries over into another folder's
        // listing.
        fileAdapter.clearSelection();
        fileAdapter.notifyDataSetChanged();
    }
}
