/*
 * Shows a five-column leanback grid for browsing folders, starting from the FileManagerActivity's
 * root folder. mStack holds the folder path with the root at the bottom: clicking a type-115 item
 * pushes it and loads its contents, and backToHome pops back one level. Each FileObject caches its
 * children, so only the first visit lists the folder, on a background thread through
 * SyrevioFileManager, before setupFragment fills the adapter on the UI thread. Clicking any other
 * item hands it to the activity unless the activity's mTypeSelect is 115. isFinalRow reports
 * whether the selection is on the grid's last row.
 */
package com.syvitro.beatx.fragment;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.syvitro.beatx.FileManagerActivity;
import com.syvitro.beatx.constants.ISyrevioConstants;
import com.syvitro.beatx.dataMng.SyrevioFileManager;
import com.syvitro.beatx.object.FileObject;
import com.syvitro.beatx.presenter.FileManagerPresenter;
import com.syvitro.executor.DBExecutorSupplier;
import com.syvitro.utils.StringUtils;

import java.util.ArrayList;
import java.util.Stack;

public class FragmentFileManager extends VerticalGridFragment implements ISyrevioConstants {
    public static final String TAG = FragmentFileManager.class.getSimpleName();
    /**
     * The literal 5f in setupFragment and isFinalRow must match this column count.
     */
    private static final int NUM_COLUMNS = 5;
    private ArrayObjectAdapter mAdapter;
    private FileManagerActivity mContext;
    /**
     * The current path, with the root at the bottom and the shown folder on top; it is
     * synchronised on itself wherever it changes.
     */
    private Stack<FileObject> mStack = new Stack<FileObject>();
    private FileObject mRootFile;
    private FileObject currentFile;

    private VerticalGridPresenter mGridPresenter;
    private FileManagerPresenter mAppPresenter;
    private ArrayList<FileObject> mListFileObjects;
    /**
     * Adapter index of the selected item, used by isFinalRow.
     */
    private int mSelectedPosition = 0;
    /**
     * Number of grid rows for the current folder; 0 when it is empty.
     */
    private int mFinalRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (FileManagerActivity) getActivity();

        initFragment();
        // Named "root" so that startLoadFileDatas shows the activity's title instead of the folder
        // name.
        mRootFile = new FileObject(115, mContext.getRootFolder(), "root");

        if (mStack != null) {
            synchronized (mStack) {
                mStack.push(mRootFile);
            }
        }
        startLoadFileDatas(mRootFile);
    }

    private void initFragment() {
        mGridPresenter = new VerticalGridPresenter();
        mGridPresenter.setNumberOfColumns(NUM_COLUMNS);
        mGridPresenter.setShadowEnabled(false);
        setGridPresenter(mGridPresenter);

        mAppPresenter = new FileManagerPresenter(mContext, mContext.mTypefaceNormal);
        mAdapter = new ArrayObjectAdapter(mAppPresenter);
        setAdapter(mAdapter);

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item != null) {
                    if (mAdapter != null) {
                        int mPosition = mAdapter.indexOf(item);
                        // Items missing from the adapter (index -1) leave the previous selection
                        // in place.
                        if (mPosition >= 0) {
                            mSelectedPosition = mPosition;
                        }
                    }
                }
            }
        });
    }

    private void setupFragment(ArrayList<FileObject> mListFileObjects) {
        mAdapter.clear();
        this.mListFileObjects = mListFileObjects;
        if (mListFileObjects != null && mListFileObjects.size() > 0) {
            // Example: 12 items give ceil(12 / 5) = 3 rows.
            mFinalRow = (int) Math.ceil(mListFileObjects.size() / 5f);
            for (FileObject data : mListFileObjects) {
                mAdapter.add(data);
            }

            // Set only when the folder has items, and replaced on every load.
            setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                          RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (item instanceof FileObject) {
                        FileObject mFileObject = (FileObject) item;
                        if (mFileObject.getType() == 115) {
                            // push a new stack
                            if (mStack != null) {
                                synchronized (mStack) {
                                    mStack.push(mFileObject);
                                }
                            }

                            // start load file datas
                            startLoadFileDatas(mFileObject);
                        } else {
                            // While mTypeSelect is 115, clicking a non-folder item does nothing.
                            if (mContext.mTypeSelect != 115) {
                                mContext.backToHomeWithResult(mFileObject);
                            }
                        }
                    }
                }
            });
        } else {
            mFinalRow = 0;
        }
    }

    private void startLoadFileDatas(final FileObject mFile) {
        currentFile = mFile;

        if (mFile.getName().equals("root")) {
            if (!StringUtils.isEmptyString(mContext.mTitle)) {
                setTitle(mContext.mTitle);
            }
        } else {
            setTitle(mFile.getName());
        }

        // A cached list, even an empty one, is reused; only a null list triggers a background
        // load.
        ArrayList<FileObject> mListFileObjects = mFile.getListChildObjects();
        if (mListFileObjects != null) {
            setupFragment(mListFileObjects);
        } else {
            mContext.showIndicatorProgressDialog();
            DBExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<FileObject> mListFileObjects = SyrevioFileManager.getAllFileObjects(
                            mContext, mFile.getPath(), false, true);

                    // A null result is not cached, so the folder is listed again on the next
                    // visit, and setupFragment shows it empty with mFinalRow 0.
                    if (mFile != null) {
                        if (mListFileObjects != null) {
                            mFile.setListChildObjects(mListFileObjects);
                        }
                    }

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.dismissProgressDialog();
                            // mAdapter is null after onDestroy, so a load that finishes late does
                            // not touch the grid.
                            if (mAdapter != null) {
                                setupFragment(mListFileObjects);
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any error during cleanup is ignored.
        try {
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter = null;
            }

            if (mListFileObjects != null) {
                mListFileObjects.clear();
                mListFileObjects = null;
            }

            if (mStack != null) {
                synchronized (mStack) {
                    mStack.clear();
                    mStack = null;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pops the current folder and calls its onDestroy, then reloads the folder now on top. For
     * example, a stack [root, A] pops A, loads root and returns true; a stack [root] pops root,
     * leaves the stack empty and returns false. It also returns false once onDestroy has nulled
     * the stack.
     */
    public boolean backToHome() {
        boolean mIsBack = false;
        if (mStack != null) {
            try {
                synchronized (mStack) {
                    if (!mStack.isEmpty()) {
                        FileObject mNeedDeleteFolder = mStack.pop();
                        if (mNeedDeleteFolder != null) {
                            mNeedDeleteFolder.onDestroy();
                        }

                        if (!mStack.isEmpty()) {
                            FileObject mFolder = mStack.peek();
                            startLoadFileDatas(mFolder);
                            mIsBack = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return mIsBack;
    }

    public FileObject getCurrentFile() {
        return currentFile;
    }

    public boolean isFinalRow() {
        // With 12 items mFinalRow is 3: position 10 gives ceil(11 / 5) = 3, so true; position 9
        // gives ceil(10 / 5) = 2, so false. An empty grid always counts as the final row.
        return (int) Math.ceil((mSelectedPosition + 1) / 5f) == mFinalRow || mFinalRow == 0;
    }
}
