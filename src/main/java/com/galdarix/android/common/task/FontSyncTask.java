/*
 * Synchronises the server's font list with the local font table and downloads missing font files.
 * syncFonts fetches the list, registers and retries once on code 152, and acts only on code 100.
 * With an empty local table the server list is saved as it is; otherwise the two lists are merged
 * by font name before saving. Each font in the saved list whose file is absent is then downloaded
 * if it has a non-empty URL. Errors are only printed, null is returned, and onLoaded does nothing.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.model.BookListResult;
import com.galdarix.android.model.FontInfo;

import java.util.List;

final class FontSyncTask extends DataLoadTask {
	
	private TaskLauncher manager;
	
	FontSyncTask(TaskLauncher manager,Activity activity,ApiClient api,String action){
		
		super(activity,api,action,false,false,false);
		
		this.manager = manager;
	}
	private BookListResult syncFonts(){
		
		BookListResult fontPage = null;
		try{ 
			fontPage = manager.api.getFont();
			if(fontPage.getStatus().getCode()==152){
				
				manager.registerUser();
				fontPage = manager.api.getFont();
			}
			if(fontPage.getStatus().getCode()==100){
				
				FontDao fontDao = new FontDao();
				List localFonts = fontDao.loadAllFonts();
				// There is nothing local to merge with, so the server list is stored directly.
				if(localFonts==null || localFonts.size()==0){
					
					fontDao.saveFonts(fontPage.getItems());
					for(int i=0;i<fontPage.getItems().size();i++){
						
						FontInfo fontInfo = (FontInfo)fontPage.getItems().get(i);
						// Each font has its own try, so one failed check or download does not stop
						// the rest.
						try{
							
							// With the SD card mounted, the file is looked for under
							// AppPaths.fontDir, otherwise under a fixed folder; both are resolved
							// against the external storage path.
							if(AppUtils.isSdCardMounted()){
								
								if(!FileUtils.fileExists(AppUtils.getExternalStoragePath()+AppPaths.fontDir,fontInfo.getName())){
									
									String downloadUrl = fontInfo.getUrl();
									if(downloadUrl!=null && downloadUrl.length()>0){
										
										ApiClient.downloadFile(downloadUrl,AppPaths.fontDir,fontInfo.getName());
									}
								}
							}else{
								
								if(!FileUtils.fileExists(AppUtils.getExternalStoragePath()+"/haier/font/",fontInfo.getName())){
									
									String downloadUrl = fontInfo.getUrl();
									if(downloadUrl!=null && downloadUrl.length()>0){
										
										ApiClient.downloadFile(downloadUrl,"/haier/font/",fontInfo.getName());
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}else{
					
					// Merge by name. For example, take local A (deleted), B and C (deleted), and
					// remote A and D. Remote A takes A's deleted flag and state and is enabled, B
					// is removed from the table, and C is appended disabled, so A, D and C are
					// saved.
					List remoteFonts = fontPage.getItems();
					for(int j=0;j<localFonts.size();j++){
						
						FontInfo fi = (FontInfo)localFonts.get(j);
						boolean exist = false;
						for(int k=0;k<remoteFonts.size();k++){
							
							FontInfo fontInfo = (FontInfo)remoteFonts.get(k);
							if(fi.getName().equals(fontInfo.getName())){
								
								fontInfo.setDeleted(fi.isDeleted());
								fontInfo.setEnabled(true);
								fontInfo.setState(fi.getState());
								remoteFonts.set(k,fontInfo);
								exist = true;
								break;
							}
						}
						if(!exist){
							
							if(!fi.isDeleted()){
								
								fontDao.deleteFont(fi.getName());
							}else{
								
								fi.setEnabled(false);
								remoteFonts.add(fi);
							}
						}
					}
					// The merged list, including locally deleted fonts kept as disabled, is saved
					// and then walked by the same download pass as the empty-table branch.
					fontDao.saveFonts(remoteFonts);
					for(int i=0;i<remoteFonts.size();i++){
						
						FontInfo fontInfo = (FontInfo)remoteFonts.get(i);
						try{
							
							if(AppUtils.isSdCardMounted()){
								
								if(!FileUtils.fileExists(AppUtils.getExternalStoragePath()+AppPaths.fontDir,fontInfo.getName())){
									
									String downloadUrl = fontInfo.getUrl();
									if(downloadUrl!=null && downloadUrl.length()>0){
										
										ApiClient.downloadFile(downloadUrl,AppPaths.fontDir,fontInfo.getName());
									}
								}
							}else{
								
								if(!FileUtils.fileExists(AppUtils.getExternalStoragePath()+"/haier/font/",fontInfo.getName())){
									
									String downloadUrl = fontInfo.getUrl();
									if(downloadUrl!=null && downloadUrl.length()>0){
										
										ApiClient.downloadFile(downloadUrl,"/haier/font/",fontInfo.getName());
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				// Returned only for code 100; any other code after the retry falls through to the
				// null at the end.
				return fontPage;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	@Override
	final public Object loadData(){
		
		return syncFonts();
	}
	@Override
	final public void onLoaded(Object o){}
}
