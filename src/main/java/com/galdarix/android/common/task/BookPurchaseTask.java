package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Request;
import com.galdarix.android.view.reader.BookActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Buys bookId, keeps a local record of the bought book and starts its download.
 */
final class BookPurchaseTask extends DataLoadTask {
	private TaskLauncher taskOwner;
	private boolean refreshBook;
	final String bookId;
	private Activity hostActivity;

	BookPurchaseTask(TaskLauncher taskOwner, Activity hostActivity, ApiClient api, String taskTag, boolean taskCancallable, String bookId, boolean refreshBook, Activity parentActivity) {
		super(hostActivity, api, taskTag, true, true, taskCancallable);
		this.taskOwner = taskOwner;
		this.bookId = bookId;
		this.refreshBook = refreshBook;
		this.hostActivity = parentActivity;
	}

	@Override
	public final Object loadData() throws ResultException {
		Request data = taskOwner.api.bookSubscribe(bookId);

		if (data.getStatus().getCode() == 152) {
			// Register a new user and retry.
			taskOwner.registerUser();
			data = taskOwner.api.bookSubscribe(bookId);
		}
		if (100 != data.getStatus().getCode()) {
			throw new ResultException(data.getStatus(), data.getSource());
		}
		
		// A positive timestamp marks a purchase with a file to fetch; onLoaded reads this value as
		// the size in bytes. Zero or less returns the response unchanged.
		if(data.getTimestamp() > 0) {
			HistoryDao historyDao = new HistoryDao();
			// An existing record is merged with the returned book, but only rewritten and saved
			// when it is not VIP or is banned.
			AccountInfo bookedAccount = HistoryDao.getBookById(bookId);
			if (bookedAccount != null) {
				bookedAccount.copyFrom(data.getQuery());
				// Refresh the stored book record and save it again
				if (!bookedAccount.isVip() || bookedAccount.isBanned()) {
					bookedAccount.setNickname(AppUtils.getCurrentTime());
					bookedAccount.setBanned(false);
					bookedAccount.setVip(true);
					bookedAccount.setLevel(0);
					bookedAccount.setTimestamp(data.getTimestamp());
					bookedAccount.setEmail(data.getTarget());
					List<AccountInfo> list = new ArrayList<AccountInfo>();
					list.add(bookedAccount);

					HistoryDao historyDao1 = new HistoryDao();
					HistoryDao.saveBooks(list, true);
					data.setQuery(bookedAccount);
				}
			}else{
				// No record yet: build one from the returned book with the same fields as above
				// and save it.
				bookedAccount = new AccountInfo(data.getQuery());
				bookedAccount.setNickname(AppUtils.getCurrentTime());
				bookedAccount.setBanned(false);
				bookedAccount.setVip(true);
				bookedAccount.setLevel(0);
				bookedAccount.setTimestamp(data.getTimestamp());
				bookedAccount.setEmail(data.getTarget());
				List<AccountInfo> list = new ArrayList<AccountInfo>();
				list.add(bookedAccount);

				HistoryDao historyDao1 = new HistoryDao();
				HistoryDao.saveBooks(list, true);
			}
			// In both branches the query now carries the record, so onLoaded reads the size and
			// download fields from it.
			data.setQuery(bookedAccount);
		}

		return data;
	}

	@Override
	public final void onLoaded(Object data) {
		Request query = (Request) data;
		if (query.getTimestamp() > 0) {
			// A book already in the download queue is not queued twice; only a notice is shown.
			if(!DownloadManager.getInstance().isQueued(query.getQuery().getQuery())) {
				AccountInfo book = (AccountInfo) query.getQuery();
				long size = book.getTimestamp();
				DecimalFormat df = new DecimalFormat("0.00");
				String length;
				// E.g. 1572864 bytes gives "1.50MB" and 512000 bytes gives "500.00KB"; the KB form
				// is used below 1048576.
				if (size >= 1024 * 1024) {
					length = df.format((float) size / (1024 * 1024)) + "MB";
				} else {
					length = df.format((float) size / 1024) + "KB";
				}
				String message = AppUtils.getString(R.string.serial_book_buy_sucess_message) + length + AppUtils.getString(R.string.serial_book_start_down_message);
				AppUtils.showToast(message, false);
				
				new Thread(new BookDownloadStarter(this, book)).start();
			} else {
				AppUtils.showToast(AppUtils.getString(R.string.download_progressing), false);
			}
		} else {
			String message = AppUtils.getString(R.string.serial_book_down_fail_message);
			AppUtils.showToast(message, false);
		}
		// The reader reloads whatever the purchase outcome, so the chapter shows its new state.
		if (refreshBook && hostActivity instanceof BookActivity) {

			BookActivity bookActivity = ((BookActivity) hostActivity);
			// The chapter is fetched again, now bought.
			taskOwner.readdBookWithOptions(bookActivity, bookActivity.getReaderModel().getCurrentBook(), bookActivity.getReaderModel().getProgress(), bookActivity.getBookController().autoFlip, true, false);
		}
	}
}
