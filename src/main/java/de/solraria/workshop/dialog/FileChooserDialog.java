/*
 * Lets the user walk a folder tree in a chain of list dialogs and pick one file. showDialog
 * rebuilds fileList from currentPath and shows it. A click dismisses that dialog, then either
 * moves currentPath into the chosen folder (or its parent for "..") and shows a new dialog, or
 * hands the file to each registered listener. The click handler indexes the fileList that was
 * loaded for the dialog it belongs to.
 */
package de.solraria.workshop.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the sub-folders of a folder and its files with the wanted ending. Picking a folder lists
 * that folder (".." goes up); picking a file tells the listeners.
 */
public class FileChooserDialog {

	private static final String PARENT_DIR = "..";

	private Activity activity;
	private File currentPath;
	private String fileEndsWith = "";
	private String[] fileList;
	private ArrayList<FileSelectedListener> fileListeners = new ArrayList<FileSelectedListener>();

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	public FileChooserDialog(Activity activity, File path) {
		this.activity = activity;
		this.currentPath = path;
	}

	public void setFileEndsWith(String fileEndsWith) {
		this.fileEndsWith = fileEndsWith;
	}

	public void addFileListener(FileSelectedListener listener) {
		fileListeners.add(listener);
	}

	public void showDialog() {
		loadFileList();
		new AlertDialog.Builder(activity)
		.setTitle(currentPath.getPath())
		.setItems(fileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String name = fileList[which];
				// ".." is only listed when getParentFile is non-null, so chosenFile is never null
				// here.
				File chosenFile = name.equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, name);
				if (chosenFile.isDirectory()) {
					currentPath = chosenFile;
					showDialog();
				} else {
					for (FileSelectedListener listener : fileListeners) {
						listener.fileSelected(chosenFile);
					}
				}
			}
		})
		.show();
	}

	/**
	 * ".." (when there is a parent), then the folders, then the files with the wanted ending.
	 */
	private void loadFileList() {
		File path = currentPath;
		ArrayList<String> names = new ArrayList<String>();
		if (path.getParentFile() != null) {
			names.add(PARENT_DIR);
		}
		// listFiles gives null for a folder it cannot read, which leaves at most ".." in the list.
		File[] files = path.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(fileEndsWith)) {
					names.add(file.getName());
				}
			}
		}
		fileList = names.toArray(new String[names.size()]);
	}
}
