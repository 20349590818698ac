/*
 * Keeps one key/value store in two copies, an app-private SharedPreferences file named spName and
 * an external-storage copy of type b opened under dirName, and keeps them in step. The constructor
 * compares the "t" stamps of the two copies ("t2" in read-only mode), copies the whole winning
 * side over the other, then may write a shared "t2" stamp. putString and remove only stage edits
 * on both editors, and nothing is persisted until commit runs. commit stamps "t", writes both
 * sides and re-reads them. getString prefers the private copy and falls back to the external one.
 */
package com.ta.utdid2.c.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.b.a.i;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class c {
	private String spName = "";
    private String dirName = "";
    private boolean isSync = false;
    /**
     * Both external flags come from the storage state read in the constructor. extWritable also
     * decides whether prepareEditors creates an external editor.
     */
    private boolean extReadable = false;
    private boolean extWritable = false;
    private SharedPreferences prefs = null;
    private b extPrefs =null;
    private SharedPreferences.Editor spEditor = null;
    private b.a_2 extEditor = null;
    private Context mContext = null;
    private d extFactory = null;
    /**
     * In read-only mode commit never writes the "t" stamp, and the constructor syncs by the "t2"
     * stamps instead of "t".
     */
    private boolean readOnly = false;
    
    public c(Context context, String dirName, String spName, boolean isSync, boolean readOnly){
    	this.isSync = isSync;
    	this.readOnly = readOnly;
    	this.spName = spName;
    	this.dirName = dirName;
    	// Stays 0 when there is no Context, which makes the private side look never modified in
    	// the comparisons below.
    	long spModifyTime = 0;
    	mContext = context;
    	long extModifyTime = 0;
    	
    	if(mContext  != null){
    		prefs = mContext .getSharedPreferences(spName, Context.MODE_PRIVATE);
    		spModifyTime = prefs.getLong("t", 0);
    	}
        
        String state = null;
        try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// When i.a(state) is true, both flags stay false. MEDIA_MOUNTED gives read and write,
		// MEDIA_MOUNTED_READ_ONLY gives read only, and any other state gives neither.
		if(i.a(state)){
			extReadable=false;
			extWritable=false;
		}else{
			if(state.equals(Environment.MEDIA_MOUNTED)){
				extWritable=true;
				extReadable=true;
			}else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
				extWritable=false;
				extReadable=true;
			}else{
				extWritable=false;
				extReadable=false;
			}
		}
		
		// sync the internal and the external copy, the newer one wins
    	if((extReadable || extWritable) && (mContext != null) && !i.a(dirName)) {
            extFactory = openExternal(dirName);//create dir
            if(extFactory != null) {
                try {
					extPrefs = extFactory.a(spName, 0);
					extModifyTime = extPrefs.getLong("t", 0);
					
					if(!this.readOnly) {
						// In write mode the larger "t" wins. With private t=2000 and external
						// t=1000, private is copied out. Equal stamps, including both 0, also copy
						// private out, so private wins ties.
						if(spModifyTime > extModifyTime) {
							copyToExternal(prefs, extPrefs);
	                        // extPrefs is reassigned from extFactory.a after the copy, so later
	                        // reads go through the object obtained after the write.
	                        extPrefs = extFactory.a(spName, 0);
						}else if(spModifyTime < extModifyTime) {
							copyToPrefs(extPrefs, prefs);
	                        prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
						}else if(spModifyTime == extModifyTime) {
							copyToExternal(prefs, extPrefs);
	                        extPrefs = extFactory.a(spName, 0);
						}
					}else{
						// read-only mode compares the creation stamps ("t2") instead
						spModifyTime = prefs.getLong("t2", 0);
						try {
							extModifyTime = extPrefs.getLong("t2", 0);
							// Here the smaller nonzero "t2" wins. With private t2=100 and external
							// t2=200, private is copied out. A zero stamp on one side always loses
							// to a nonzero stamp on the other, and equal stamps copy private out.
							if(spModifyTime < extModifyTime && spModifyTime >0) {
								copyToExternal(prefs, extPrefs);
		                        extPrefs = extFactory.a(spName, 0);
							}else if (spModifyTime > extModifyTime && extModifyTime>0) {
								copyToPrefs(extPrefs, prefs);
		                        prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
							}else if (spModifyTime == 0 && extModifyTime>0) {
								copyToPrefs(extPrefs, prefs);
		                        prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
							}
							else if (extModifyTime == 0 && spModifyTime>0) {
								copyToExternal(prefs, extPrefs);
		                        extPrefs = extFactory.a(spName, 0);
							}	
							else if(spModifyTime == extModifyTime) {
								copyToExternal(prefs, extPrefs);
		                        extPrefs = extFactory.a(spName, 0);
							}
						} catch (Exception e2) {
						}
					}
				} catch (Exception e1) {
				}
            }
        }
    	
    	// In write mode these locals still hold the pre-copy "t" values. In read-only mode they
    	// hold the "t2" values. Example: a fresh install with both at 0 reaches here, and both
    	// copies get the same new "t2".
    	if((spModifyTime != extModifyTime) || ((spModifyTime == 0) && (extModifyTime == 0))){
    		long modifyTime = System.currentTimeMillis();
    		// In read-only mode a stamp is written only when both sides were 0, so an existing
    		// creation stamp is never replaced.
    		if(this.readOnly && ((spModifyTime != 0) || (extModifyTime != 0))){
    			return;
    		}

            if(prefs != null){
    			SharedPreferences.Editor editor = prefs.edit();
        		editor.putLong("t2", modifyTime);
        		editor.commit();
    		}
    		
            // Failures on the external side are swallowed, so the constructor completes with only
            // the private copy.
            try {
				if(extPrefs != null){
					b.a_2 editor = extPrefs.a();
					editor.a("t2", modifyTime);
					editor.commit();
				}
			} catch (Exception e) {
			}
    	}
    }
    
    /**
     * This also stores the new object in the extFactory field as a side effect. It returns null
     * only when getOrCreateDir returned null.
     */
    private d openExternal(String fileName) {
        File dir = getOrCreateDir(fileName);
        if(dir != null) {
            extFactory = new d(dir.getAbsolutePath());
            return extFactory;
        }

        return null;
    }

    private File getOrCreateDir(String dirName) {
        File external = Environment.getExternalStorageDirectory();
        if(external != null) {
            // Builds the path <external storage root>/<dirName>. The File is returned whether or
            // not mkdirs succeeded.
            File dir = new File(String.format("%s%s%s", external.getAbsolutePath(), File.separator, dirName));
            if(dir != null ) {
                if(!dir.exists()) {
                    dir.mkdirs();
                }
            }
            return dir;
        }

        return null;
    }

    /**
     * Only String, Integer, Long, Float and Boolean values are copied, and any other value type in
     * getAll is skipped. The "t" and "t2" stamps travel with the data because they are ordinary
     * long entries.
     */
    private void copyToExternal(SharedPreferences sp, b pst) {
        if(sp ==null || pst==null) {
            return;
        }

        b.a_2 editor = pst.a();
        if(editor != null) {
            editor.b();
            Map<String, ?> map = sp.getAll();
            Iterator<? extends Entry<String, ?> > iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Entry<String, ?> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if(val instanceof String) {
                    editor.a(key, (String)val);
                }else if(val instanceof Integer) {
                    editor.a(key, ((Integer)val).intValue());
                }else if(val instanceof Long) {
                    editor.a(key, ((Long)val).longValue());
                }else if(val instanceof Float) {
                    editor.a(key, ((Float)val).floatValue());
                }else if(val instanceof Boolean) {
                    editor.a(key, ((Boolean)val).booleanValue());
                }
            }

            editor.commit();
        }
    }

    /**
     * The clear() before copying means keys that exist only in the private file are dropped, so
     * afterwards private mirrors the external copy for the five supported types.
     */
    private void copyToPrefs(b pst, SharedPreferences sp) {
        if(pst ==null || sp==null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if(editor != null) {
            editor.clear();
            Map<String, ?> map = pst.getAll();
            Iterator<? extends Entry<String, ?> > iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Entry<String, ?> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if(val instanceof String) {
                    editor.putString(key, (String)val);
                }else if(val instanceof Integer) {
                    editor.putInt(key, (Integer)val);
                }else if(val instanceof Long) {
                    editor.putLong(key, (Long)val);
                }else if(val instanceof Float) {
                    editor.putFloat(key, (Float)val);
                }else if(val instanceof Boolean) {
                    editor.putBoolean(key, (Boolean)val);
                }
            }

            editor.commit();
        }
    }

    /**
     * Returns extPrefs.a_5(). When that result is false it calls commit() first. It returns false
     * when no external copy is open.
     */
    private boolean validateExt() {
        if((this.extPrefs != null)) {
            boolean valid = this.extPrefs.a_5();
            if(!valid) {
                commit();
            }
            return valid;
        }
        return false;
    }

    /**
     * Editors are created lazily and then reused for every later put and remove. The external
     * editor is made only when storage was writable at construction.
     */
    private void prepareEditors() {
        if(spEditor == null && prefs != null) {
            spEditor = prefs.edit();
        }

        if(this.extWritable) {
            if(extEditor == null && this.extPrefs != null) {
                extEditor = this.extPrefs.a();
            }
        }

        validateExt();
    }

    public void putString(String key, String value) {
        // "t" is reserved for the modification stamp that commit writes, so callers cannot set it
        // or remove it.
        if(i.a(key) || key.equals("t")){
            return;
        }

        prepareEditors();
        
        // This only stages the value. It reaches storage only after commit().
        if(spEditor != null) {
        	spEditor.putString(key, value);
        }

        if(extEditor != null) {
        	extEditor.a(key, value);
        }
    }

    public void remove(String key) {
        if(i.a(key) || key.equals("t")) {
            return;
        }

        prepareEditors();
        if(spEditor != null) {
        	spEditor.remove(key);
        }

        if (extEditor != null) {
        	extEditor.a(key);
        }
    }

    /**
     * result turns false if either editor's commit fails. The private side is committed first, and
     * prefs is then re-obtained so reads reflect the write.
     */
    public boolean commit(){
    	
        long modifyTime = System.currentTimeMillis();
        boolean result = true;
        if(spEditor != null) {
        	if(!this.readOnly && prefs != null) {
        		spEditor.putLong("t", modifyTime);
        		
            } 
        	
        	if(!spEditor.commit()) {
        		result = false;
        	}
        	
        }

        if(this.prefs != null && mContext != null){
        	prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        
        String state = null;
        try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!i.a(state)){
			if(state.equals(Environment.MEDIA_MOUNTED)){
				// external copy not opened yet: open it and sync it now
				if(extPrefs == null){
			    	d efs = openExternal(dirName);
			    	if(efs != null){
			    		extPrefs = efs.a(spName, 0);
			    		
			    		// When the external copy is opened here for the first time, write mode
			    		// pushes private out and read-only mode pulls external in. A fresh
			    		// external editor is then taken, and this call does not commit it.
			    		if(!this.readOnly){
			    			copyToExternal(prefs, extPrefs);
			    		}else{
			    			copyToPrefs(extPrefs, prefs);
			    		}
			    		
			    		extEditor = extPrefs.a();
			    	}
			    }else if(extEditor != null){
			    	if(!extEditor.commit()){
			    		result = false;
			    	}
			    }
			}

			// extPrefs is refreshed from extFactory when storage is mounted, or when it is mounted
			// read-only and a copy is already open.
			if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && extPrefs != null)){
			    try {
					if(this.extFactory != null){
						extPrefs = this.extFactory.a(spName, 0);
					}
				} catch (Exception e) {
				}
			}
		}

        return result;
    }

    /**
     * Missing keys give "" from both stores. The external copy is consulted only when i.a(result)
     * is true for the private value.
     */
    public String getString(String key) {
        validateExt();
        String result = "";
        if(this.prefs != null) {
            result = this.prefs.getString(key, "");
            if(!i.a(result)) {
                return result;
            }
        }

        if(this.extPrefs != null) {
            return this.extPrefs.getString(key, "");
        }

        return "";
    }
}
