/*
 * Persists a single User object with Java serialization to the file named by
 * Constants.USER_INFO_FILE, reads it back and deletes it. Saving first makes sure the file exists
 * and then overwrites it; loading checks that the file exists before deserializing. Every I/O
 * failure is printed and turned into a false or null result rather than thrown.
 */
package com.synonia.huodaole.util;

import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Data2File {

	// 保存序列化的用户类对象
	public static Boolean saveUser2File(User user) {
		String fileNameString = Constants.USER_INFO_FILE;
		// Writes with append set to false, so each save replaces the previous content and the file
		// holds one serialized object.
		if (createFile(fileNameString)) {
			return saveData2File(user, fileNameString, false);

		}
		return false;
	}

	public static Boolean deleteUserFromFile(User user) {
		String fileNameString = Constants.USER_INFO_FILE;
		File file = new File(fileNameString);
		// Returns false when there is no file to delete or deletion fails.
		return file.delete();
	}

	// 检查文件是否存在，否则创建文件！
	private static Boolean createFile(String fileNameString) {
		// Reports true both when the file already existed and when it was just created; only an
		// IOException from creation gives false.
		Boolean isSuccess = true;
		File file = new File(fileNameString);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	// 将数据保存到二进制文件
	private static Boolean saveData2File(Object object, String fileNameString,
			Boolean append) {
		Boolean retBoolean = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			File file = new File(fileNameString);
			fos = new FileOutputStream(file, append);
			oos = new ObjectOutputStream(fos);

			oos.writeObject(object);
			oos.flush();

			retBoolean = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return retBoolean;
	}

	/**
	 * Returns the deserialized object uncast, or null when the file is absent or reading fails, so
	 * callers cast to User themselves and must check for null.
	 */
	public static Object getUserFromFile() {
		String fileNameString = Constants.USER_INFO_FILE;
		if (isFileExist(fileNameString)) {
			return getDataFromFile(fileNameString);
		}
		return null;
	}

	private static Boolean isFileExist(String fileNameString) {
		File file = new File(fileNameString);
		if (!file.exists()) {
			return false;

		}
		return true;

	}

	// 从文件中读取序列化对象
	private static Object getDataFromFile(String fileNameString) {

		Object object = null;

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		// 选择读取的文件
		File file = new File(fileNameString);

		if (file.exists()) {
			// 读取文件
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);

				// Reads only the first object in the stream, which matches the single object
				// saveData2File writes.
				object = ois.readObject();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		return object;
	}

}
