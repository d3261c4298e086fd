/*
 * Confirm button of the create-folder dialog (mode 1) and the rename-folder dialog (mode 2). The
 * typed name is trimmed and rejected when it is empty or already used by any folder; in those
 * cases the edit dialog is shown again with the stored arguments. Otherwise the folder is inserted
 * or updated through FolderDao and the shelf is refreshed. The current dialog is cancelled on
 * every path, including after a retry dialog has been shown.
 */
package com.galdarix.android.view.bookshelf;

import android.view.View;
import android.widget.EditText;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

final class CategoryConfirmClickListener implements View.OnClickListener {

	private BaseDialog dialog;

	private EditText nameInput;

	private BookFavoritesView bookShelf;

	/**
	 * Code of the folder being renamed. It is unused in mode 1, where 0 is passed to
	 * showEditDialog instead.
	 */
	private int folderId;

	/**
	 * name and originalName are not read here. They are only handed back to showEditDialog so that
	 * a retry reopens with the same values.
	 */
	private String originalName;

	private int mode;

	private String name;

	CategoryConfirmClickListener(BookFavoritesView bookshelf,
			EditText nameInput, int mode, String name, String original,
			int folderId, BaseDialog dialog) {
		this.bookShelf = bookshelf;
		this.nameInput = nameInput;
		this.mode = mode;
		this.name = name;
		this.originalName = original;
		this.folderId = folderId;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Because of the trim, typing "  Novels " matches an existing folder named "Novels" in the
		// duplicate check.
		String newName = nameInput.getText().toString().trim();
		boolean isExist = false;
		switch (mode) {
		case 1:
			ErrorLogger.INSTANCE.appendLog("[T2-H2-ADDCLASS-DONE]", false);
			if (newName == null || newName.length() == 0) {
				AppUtils.showToast(
						bookShelf.activity.getString(R.string.menu_feedback_null),
						true);
				bookShelf.showEditDialog(name, 0, originalName, mode); // 编辑框显示
				break;
			}
			int folderCount = bookShelf.folderRepository.getFolderCount();
			// Exact, case-sensitive match against every folder's name.
			for (int index = 0; index < folderCount; ++index) {
				// 判断新建的文件夹是否已经存在
				if (bookShelf.folderRepository.getFolder(index).getMessage()
						.equals(newName)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				// 显示文件夹已经存在toast并弹出对话框
				AppUtils.showToast(
						bookShelf.activity.getString(R.string.menu_rename_floder_exist),
						true);
				bookShelf.showEditDialog(name, 0, originalName, mode); // 编辑框显示，名字已经存在
			} else {
				// 将名字加入到数据库
				StatusInfo folderInfo = new StatusInfo();
				// Only the name is set on the new folder; no code is assigned before insertion.
				folderInfo.setMessage(newName);
				FolderDao folderService = new FolderDao();
				List<StatusInfo> folders = new ArrayList<StatusInfo>();
				folders.add(folderInfo);
				folderService.insertFolders(folders);
				AppUtils.showToast(
						bookShelf.activity.getString(R.string.create_folder_success), false); // 创建文件夹成功
				bookShelf.refresh();
			}
			break;
		case 2:
			ErrorLogger.INSTANCE.appendLog("[T2-H2-RENAMECLASS-DONE]", false);
			if (newName == null || newName.length() == 0) {
				AppUtils.showToast(
						bookShelf.activity.getString(R.string.menu_feedback_null),
						true);
				bookShelf.showEditDialog(name, folderId, originalName, mode); // 编辑框显示
				break;
			}
			// 判断重命名的文件夹名与现有文件夹是否重复
			int folderCount2 = bookShelf.folderRepository.getFolderCount();
			// The loop does not skip the folder being renamed, so submitting its current name is
			// reported as already existing.
			for (int index = 0; index < folderCount2; ++index) {
				if (bookShelf.folderRepository.getFolder(index).getMessage()
						.equals(newName)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				// 显示文件夹已经存在toast并弹出对话框
				AppUtils.showToast(
						bookShelf.activity.getString(R.string.menu_rename_floder_exist),
						true);
				bookShelf.showEditDialog(name, folderId, originalName, mode); // 编辑框显示，名字已经存在
			} else {
				// 将重新命名的名字加入到数据库
				StatusInfo stateInfo = new StatusInfo();
				stateInfo.setMessage(newName);
				stateInfo.setCode(folderId);
				FolderDao folderService = new FolderDao();
				folderService.updateFolder(stateInfo);
				AppUtils.showToast(
						bookShelf.activity.getString(R.string.rename_folder_success), false); // 重命名文件夹成功
				bookShelf.refresh();
			}
			break;
		}
		// Also reached when mode is neither 1 nor 2, in which case nothing else happens.
		dialog.cancel();
	}

}
