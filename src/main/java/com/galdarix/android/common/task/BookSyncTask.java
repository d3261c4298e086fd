/*
 * Background task that sends the query of every locally stored history entry to the update API as
 * one pipe-joined string, then compares server max-result counts with local ones per matching
 * query. Where the server count is higher, it notifies the shared cache's observers with the
 * query, copies the count into the local entry's page size and stores the server item in loaded.
 * loadData returns the size of loaded, and onLoaded forwards it to the listener only when
 * positive.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Listing;
import com.galdarix.android.model.ObservableState;
import com.galdarix.android.model.SearchParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
final class BookSyncTask extends DataLoadTask {
	private ResultCallback listener;
	private TaskLauncher owner;
	BookSyncTask(TaskLauncher owner, Activity host, ResultCallback listener) {
		super(host);
		this.owner = owner;
		this.listener = listener;
	}

	private final Integer syncReadingList() {
		// read from local database for reading history
		int updateCount = 0;
		try {
			List bookList = HistoryDao.getHistoryList();
			if(bookList != null && bookList.size() != 0){
				StringBuffer asList = new StringBuffer("");
				for(int i = 0; i < bookList.size(); i++){
					// Example: queries "a" and "b" give "a|b|", keeping a trailing pipe.
					asList.append(((AccountInfo)bookList.get(i)).getQuery() + "|");			
				}
				Listing resp = owner.api.getBookUpdateInfo(asList.toString());
				if (resp.getHeader().getCode() == 152) {
					// status 152: register again and retry once
					owner.registerUser();
					resp = owner.api.getBookUpdateInfo(asList.toString());
		  }
		  if (resp.getHeader().getCode() == 100) {
		  	List<SearchParams> items = resp.getItems();
		  	ObservableState cache = ApplicationData.getCache();
		  	// Fresh maps replace earlier pending and loaded entries, so the returned count covers
		  	// this sync only; dirty set to true lets the inner loop proceed.
		  	cache.pending = Collections.synchronizedMap(new HashMap<String, Boolean>());
		  	cache.loaded = Collections.synchronizedMap(new HashMap<Object, Object>());
		  	cache.dirty = true;
		  	if(items != null){		
		  		List<SearchParams> responseBookList = HistoryDao.getHistoryList();
		  		for( int i = 0; i < items.size(); i++ ){
		  			SearchParams it = items.get(i);
		  			String browse = it.getQuery();
		  			for (int j = 0; j < responseBookList.size(); j++){
		  				SearchParams statistics = responseBookList.get(j);
		  				if (!browse.equals(statistics.getQuery())) {
		  					continue;
		  				}
		  				if (!cache.dirty) {
		  					break;
		  				}
		  				int max = it.getMaxResults();
		  				if (cache.pending != null) {
		  					// pending also records false for matched but unchanged queries, so it
		  					// can hold more entries than loaded.
		  					cache.pending.put(browse, max > statistics.getMaxResults());
		  					if (max > statistics.getMaxResults()) {
		  						cache.setChanged();
		  						cache.notifyObservers(statistics.getQuery());
		  						statistics.setPageSize(it.getMaxResults());
		  						cache.loaded.put(browse, it);
		  					}
		  					
		  				}
		  			}			
     	}					
		  		updateCount = cache.loaded.size();
		  	}
		  }
			}
		} catch (Exception e) {
			// Any failure is printed and the method returns 0, because updateCount is only set
			// after the loop finishes.
			e.printStackTrace();
		}

		return updateCount;
	}

	@Override
	public final Object loadData() {
		return syncReadingList();
	}

	@Override
	public final void onLoaded(Object data) {
		if (((Integer) data).intValue() > 0) listener.onLoaded((Integer) data);
	}


}
