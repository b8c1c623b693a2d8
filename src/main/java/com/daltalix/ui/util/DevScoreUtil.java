/*
 * Keeps one integer score as a HexCodec-encoded string in two places: under "encrypscore" in the
 * "spname" SharedPreferences and in the file devscore.dev in a per-package directory on external
 * storage. The constructor, reached through getInstance, first reconciles the two copies and sets
 * the static scoreDirPath that later file paths are built from. getScore reads both copies, picks
 * a value, and writes it back to both. addScore and subtractScore build on getScore and store zero
 * for any negative total. The same preferences file also holds a float score parameter and a
 * button unit label.
 */
package com.daltalix.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.daltalix.ui.ui.AdsManager;
import com.selritra.singlegame.log.MyLog;

import java.io.File;
import java.io.IOException;

public class DevScoreUtil {

	/**
	 * Root directory for the score file; initScoreFile appends the package name minus its first
	 * segment, so package "a.b.c" gives ".../system/android/data/b.c".
	 */
	private final String baseDirPath = Environment.getExternalStorageDirectory().toString()+"/system/android/data";
	/**
	 * Static and null until the first instance is built; getScore, setScore, addScore and
	 * subtractScore all build the file path from it.
	 */
	public static String scoreDirPath ;
	private DevFileUtil fileUtil;
	private final String scoreFileName = "devscore.dev";
	public static DevScoreUtil instance = null;

	/**
	 * The first call builds the instance with its Context and runs initScoreFile once; later calls
	 * return that instance and ignore their Context.
	 */
	public static DevScoreUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DevScoreUtil(context);
		}
		return instance;
	}

	private DevScoreUtil(Context context) {
		fileUtil = DevFileUtil.getInstance();
		initScoreFile(context);
	}

	/**
	 * 保存积分参数到SharedPreferences中
	 * @param f
	 *        	积分参数
	 */
	public void saveScoreParam(Context context, float f) {
		// commit() writes synchronously, so the value is on disk when the method returns.
		context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().putFloat("scoreParam", f).commit();
	}

	/**
	 * 保存按钮单位到SharedPreferences中
	 * @param unit
	 *        	按钮单位
	 */
	public void saveButtonUnit(Context context, String unit) {
		context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().putString("buttonunit", unit).commit();
	}

	/**
	 * 增加一定的分值
	 * @param score 
	 * 			要增加的分值
	 *        
	 */
	public boolean addScore(Context context, int score) {
		boolean ok = true;
		// The editor is taken before getScore runs; getScore commits its own write, and this
		// editor only carries the puts made below.
		Editor editor = context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit();
		int oldScore = getScore(context);
		// When autoRefresh is off and loadState is 1, the method returns true without changing the
		// score, although getScore above has already rewritten both copies.
		if (!AdsManager.autoRefresh && AdsManager.loadState == 1) {
			return ok;
		}
		int newscore = oldScore + score;
		LogUtil.d("DevScoreUtil", "增加积分:"+score + "  总积分："+newscore);
		try {
			// A negative total is stored as zero, e.g. old 5 plus -8 gives -3 and 0 is saved;
			// preferences are written first, then the file.
			if (newscore >= 0) {
				String newscoreSt = HexCodec.encode(String.valueOf(newscore));
				LogUtil.d("DevScoreUtil", "增加积分后的总积分(加密后):"+newscoreSt);
				editor.putString("encrypscore", newscoreSt).commit();
				File file = new File(scoreDirPath + "/" + scoreFileName);
				fileUtil.writeBytes(newscoreSt.getBytes(), file);
			} else {
				String newscoreSt = HexCodec.encode(String.valueOf(0));
				editor.putString("encrypscore", newscoreSt).commit();
				File file = new File(scoreDirPath + "/" + scoreFileName);
				fileUtil.writeBytes(newscoreSt.getBytes(), file);
			}
		} catch (Exception e) {
			LogUtil.e("DevScoreUtil", "增加积分："+e.getMessage());
			ok = false;
		}
		return ok;
	}

	/**
	 * 获得个人当前总积分
	 * @return 返回个人控制总积分
	 */
	public int getScore(Context context) {
		int score;
		int scoremem;
		// When the key is missing, sco equals this default text.
		String defscore = String.valueOf(DevConstants.DEFAULTSCORE);
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		String sco = sp.getString("encrypscore", defscore);
		
		MyLog.d("DevScoreUtil", "getScore >> score="+sco);
		
		File scoreDir = new File(scoreDirPath);
		File scoreFile = new File(scoreDir.getAbsoluteFile() + "/" + scoreFileName);
		try {
			String tempsdcard;
			String tempscore;
			// The default is kept as plain text and is not decoded; any other stored value goes
			// through HexCodec.decode.
			if (sco.equals(defscore)) {
				tempscore = defscore;
			} else {
				tempscore = HexCodec.decode(sco);
			}
			
			
			// A decoded value that is not an integer throws NumberFormatException, which the catch
			// below turns into a result of 0 with nothing written.
			scoremem = Integer.valueOf(tempscore);
			// Branch for preferences holding nothing useful (empty, default or "0"). Here a valid
			// file value replaces the preference value outright instead of being compared with it.
			if (sco == null || sco.equals("") || sco.equals(defscore)|| sco.equals(String.valueOf(0))) {
					// 内存中没有积分数据
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// A missing directory or file is created empty, and the preference value
						// is used.
						if (!scoreDir.exists()) {
							scoreDir.mkdirs();
							scoreFile.createNewFile();
							score = scoremem;
						} else {
							if (!scoreFile.exists()) {
								scoreFile.createNewFile();
								score = scoremem;
							} else {
								MyLog.d("DevScoreUtil", "内存中没有积分数据");
								tempsdcard = new String(fileUtil.readBytes(scoreFile));
								// A file that is empty or holds "0" leaves tempscore at the
								// preference value, and so does decoded file text that is not all
								// digits.
								if (tempsdcard == null || tempsdcard.equals("") || tempsdcard.equals("0")) {
									MyLog.d("DevScoreUtil", "本地积分数据 fileScore="+tempscore);
								} else {
									String filescore = HexCodec.decode(tempsdcard);
									if (filescore.matches("\\d+")) {
										tempscore = filescore;
									}
									MyLog.d("DevScoreUtil", "本地积分数据 fileScore="+tempscore);
								}
								score = Integer.valueOf(tempscore);
							}
						}
					} else {
						// With external storage not mounted, only the preference value is used.
						score = scoremem;
					}
			}else{
				// Preferences hold an encoded score, so the file is read and the larger of the two
				// values is kept.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if(!scoreDir.exists() && !scoreFile.exists()){
						//如果第一次进入时文件不存在，直接获取数据。并创建文件.
						scoreDir.mkdirs();
						scoreFile.createNewFile();
						score = scoremem;
					}else{
						MyLog.d("DevScoreUtil", "内存中有积分数据");
						tempsdcard = new String(fileUtil.readBytes(scoreFile));
						MyLog.d("DevScoreUtil", "本地积分数据:"+tempsdcard);
						if (tempsdcard == null || tempsdcard.equals("") || tempsdcard.equals("0")) {
							MyLog.d("DevScoreUtil", "本地无数据，本地积分数据="+tempscore);
						} else {
							String filescore = HexCodec.decode(tempsdcard);
							MyLog.d("DevScoreUtil", "本地积分数据:"+tempsdcard);
							if (filescore.matches("\\d+")) {
								tempscore = filescore;
							}
							MyLog.d("DevScoreUtil", "本地有数据，本地积分数据="+tempscore);
						}
						score = Integer.valueOf(tempscore);
						MyLog.d("DevScoreUtil", "解密后内存积分:"+scoremem+"---解密后本地积分:"+score);
						// Keeps the larger value: preferences 30 with file 50 gives 50, and
						// preferences 50 with file 30 also gives 50.
						if(score > scoremem){
							
						}else{
							score = scoremem;
						}
					}
				}else{
					score = scoremem;
				}
			}
			
			// The chosen value is re-encoded and written to both preferences and the file, so the
			// two copies match after each call that gets this far.
			Editor editor = sp.edit();
			String scoreSt = HexCodec.encode(String.valueOf(score));
			editor.putString("encrypscore", scoreSt).commit();
			fileUtil.writeFile(scoreFile, scoreSt.getBytes());
		} catch (Exception e) {
			LogUtil.e("DevScoreUtil", "获取积分错误"+e.getMessage());
			score = 0;
		}
		MyLog.d("DevScoreUtil", "返回积分："+score);
		return score;
	}

	/**
	 * 在总积分中减少一定的分值
	 * @param score 
	 * 			要减少的分值
	 * 
	 * true为成功，false为失败
	 */
	public boolean subtractScore(Context context, int score) {
		boolean ok = true;
		Editor editor = context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit();
		// Reads and resyncs the current total first; the same autoRefresh and loadState check
		// below can then return true with nothing subtracted.
		int oldScore = getScore(context);
		if (!AdsManager.autoRefresh && AdsManager.loadState == 1) {
			return ok;
		}
		// Removing more than the total, e.g. 10 minus 25, stores 0 rather than -15.
		int newscore = oldScore - score;
		LogUtil.d("DevScoreUtil", "减去积分:"+score + "  总积分："+newscore);
		try {
			if (newscore >= 0) {
				String newscoreSt = HexCodec.encode(String.valueOf(newscore));
				LogUtil.d("DevScoreUtil", "减去积分后的总积分(加密后):"+newscoreSt);
				editor.putString("encrypscore", newscoreSt).commit();
				File file = new File(scoreDirPath + "/" + scoreFileName);
				fileUtil.writeBytes(newscoreSt.getBytes(), file);
			} else {
				String newscoreSt = HexCodec.encode(String.valueOf(0));
				editor.putString("encrypscore", newscoreSt).commit();
				File file = new File(scoreDirPath + "/" + scoreFileName);
				fileUtil.writeBytes(newscoreSt.getBytes(), file);
			}
		} catch (Exception e) {
			LogUtil.e("DevScoreUtil", "减少积分:"+e.getMessage());
			ok = false;
		}
		return ok;
	}

	/**
	 * 获取积分参数
	 * @return 返回积分参数，默认为1
	 */
	public float getScoreParam(Context context) {
		// Returns 1 when no parameter has been saved.
		return context.getSharedPreferences("spname", Context.MODE_PRIVATE).getFloat("scoreParam", 1);
	}

	

	public String getButtonUnit(Context context) {
		// Returns the default label when saveButtonUnit has never been called.
		return context.getSharedPreferences("spname", Context.MODE_PRIVATE).getString("buttonunit", "金币");
	}

	/**
	 * 设置当前的总积分
	 * @param newscoreint 
	 *            新积分
	 */
	public void setScore(Context context, int newscoreint) {
		// Writes the given value as is, with no zero clamp and without reading either existing
		// copy, so a negative value is stored too.
		String newscoreSt = HexCodec.encode(String.valueOf(newscoreint));
		context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().putString("encrypscore", newscoreSt).commit();
		File file = new File(scoreDirPath + "/" + scoreFileName);
		fileUtil.writeBytes(newscoreSt.getBytes(), file);
		
	}
	private void initScoreFile(Context context) {
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		// "0" acts as the marker for "no encoded score saved yet", since it is also the default
		// when the key is absent.
		String tempEncodeScore = sp.getString("encrypscore", "0");
		scoreDirPath = baseDirPath + "/" + context.getPackageName().substring(context.getPackageName().indexOf(".") + 1, context.getPackageName().length());
		File scoreDir = new File(scoreDirPath);
		File scoreFile = new File(scoreDir.getAbsoluteFile() + "/" + scoreFileName);

		try {
			// With no score in preferences, a missing directory or file is created and both copies
			// are set to the encoded form of 0.
			if (tempEncodeScore.equals("0")) {
				MyLog.d("DevScoreUtil", "应用内存内没有积分文件");
				if (!scoreDir.exists()) {
					MyLog.d("DevScoreUtil", "应用内存内没有积分文件本地也没有积分文件，重新生成文件并初始化积分");
					scoreDir.mkdirs();
					scoreFile.createNewFile();
					String newscoreSt = HexCodec.encode("0");
					Editor editor = sp.edit();
					editor.putString("encrypscore", newscoreSt).commit();
					editor.putBoolean("isencryptionsocre", true).commit();
					fileUtil.writeBytes(newscoreSt.getBytes(), scoreFile);
				} else {
					if (!scoreFile.exists()) {
						MyLog.d("DevScoreUtil", "应用内存内没有积分文件本地也没有积分文件，重新生成文件并初始化积分");
						scoreFile.createNewFile();
						String newscoreSt = HexCodec.encode("0");
						Editor editor = sp.edit();
						editor.putString("encrypscore", newscoreSt).commit();
						editor.putBoolean("isencryptionsocre", true).commit();
						fileUtil.writeBytes(newscoreSt.getBytes(), scoreFile);
					} else {
						MyLog.d("DevScoreUtil", "应用内存内没有积分文件本地有积分文件");
						String fscore = new String(fileUtil.readBytes(scoreFile));
						Editor editor = sp.edit();
						// Here the file copy is accepted only as plain digits, not as encoded
						// text; e.g. a file holding "120" is encoded and written back to both file
						// and preferences, while a value of 0 leaves both unchanged.
						boolean isNumber = fscore.matches("^[0-9]+$");
						if (fscore == null || fscore.equals("") || fscore.trim().length() <= 0 || !isNumber) {
							// 积分不合法
						} else {
							MyLog.d("DevScoreUtil", "87 >> fscore="+fscore);
							int scores = Integer.valueOf(fscore);
							if (scores > 0) {
								fscore = HexCodec.encode(fscore);
								fileUtil.writeBytes(fscore.getBytes(), scoreFile);
								editor.putString("encrypscore", fscore).commit();
							}
						}
						editor.putBoolean("isencryptionsocre", true);
					}
				}
			} else {
				// With a score already in preferences, that value is copied into the file in every
				// sub-case, so at startup the preferences copy takes priority over the file.
				if (!tempEncodeScore.equals("0") && !tempEncodeScore.equals("")) {
					MyLog.d("DevScoreUtil", "应用内存内有积分文件，并检查sd卡有没有");
					// 文件夹不存在
					if (!scoreDir.exists()) {
						scoreDir.mkdirs();
						scoreFile.createNewFile();
						Editor editor = sp.edit();
						editor.putString("encrypscore", tempEncodeScore).commit();
						editor.putBoolean("isencryptionsocre", true).commit();
						fileUtil.writeBytes(tempEncodeScore.getBytes(), scoreFile);
					} else {// 文件夹存在但文件不存在
						if (!scoreFile.exists()) {
							scoreFile.createNewFile();
							Editor editor = sp.edit();
							editor.putString("encrypscore", tempEncodeScore).commit();
							editor.putBoolean("isencryptionsocre", true).commit();
							fileUtil.writeBytes(tempEncodeScore.getBytes(), scoreFile);
						} else {// 文件都存在
							
							MyLog.d("DevScoreUtil", "把内存中的score:"+tempEncodeScore+"写进文件(解密后是："+HexCodec.decode(tempEncodeScore)+")");
							fileUtil.writeBytes(tempEncodeScore.getBytes(), scoreFile);
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			// Reached when Integer.valueOf fails, e.g. on digits too large for an int. The file is
			// decoded; a result of two or more digits replaces the preferences copy, while a
			// one-digit, empty or non-numeric result has the file overwritten with the preferences
			// value.
			LogUtil.e("DevSocreUtil", "数字类型转换错误 >> "+e.getMessage());
			Editor editor = sp.edit();

			String fscore = new String(fileUtil.readBytes(scoreFile));
			String plainScore = HexCodec.decode(fscore);
			MyLog.d("NumberFormatException", plainScore);
			if (plainScore == null || plainScore.equals("") || plainScore.length() <= 1 || !plainScore.matches("\\d+")) {
				fileUtil.writeBytes(tempEncodeScore.getBytes(), scoreFile);
				editor.putString("encrypscore", tempEncodeScore).commit();
				
			} else {
				if (Integer.valueOf(plainScore) >= 0) {
					fileUtil.writeBytes(fscore.getBytes(), scoreFile);
					editor.putString("encrypscore", fscore).commit();
					
				}
			}
			editor.putBoolean("isencryptionsocre", true);
		} catch (IOException e) {
			// A file creation or write failure resets both copies to the encoded form of 0.
			LogUtil.e("DevSocreUtil", "初始化积分文件："+e.getMessage());
			Editor editor = sp.edit();
			editor.putString("encrypscore", HexCodec.encode("0")).commit();
			editor.putBoolean("isencryptionsocre", true).commit();
			fileUtil.writeBytes(HexCodec.encode("0").getBytes(), scoreFile);
		}catch (Exception e) {
			// Any other failure during setup resets both copies to the encoded form of 0 as well.
			LogUtil.e("DevSocreUtil", "初始化积分文件："+e.getMessage());
			Editor editor = sp.edit();
			editor.putString("encrypscore", HexCodec.encode("0")).commit();
			editor.putBoolean("isencryptionsocre", true).commit();
			fileUtil.writeBytes(HexCodec.encode("0").getBytes(), scoreFile);
		}
	}
}
