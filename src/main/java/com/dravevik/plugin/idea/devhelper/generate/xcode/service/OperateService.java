/*
 * Generates source files from a remote code service into the open IntelliJ project, and merges a
 * regenerated entity class into its local copy. The constructor reads the per-project config and
 * resolves a server root and a web root. downloadCode runs in this order: it downloads a ZIP into
 * a temp folder under the project base dir and unzips it there, recording each entry name. It then
 * copies non-"/vue" entries under the server root's src/main and "/vue" entries under the web
 * root's src, deletes the temp copies that were written, and reports the ones skipped. doSync
 * triggers a remote sync, opens the matching local entity, and adds the fields and methods it
 * lacks from the previewed code.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.service;

import com.dravevik.plugin.idea.devhelper.generate.util.MethodUtils;
import com.dravevik.plugin.idea.devhelper.generate.util.XcodeUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.EciConfig;
import com.dravevik.plugin.idea.devhelper.generate.xcode.EciConfigUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.Xcode;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.TableEntity;
import com.dravevik.plugin.idea.devhelper.toolWindow.XcodeEditorExplore;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerAdapter;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.plexus.util.IOUtil;
import org.jetbrains.annotations.NotNull;

public class OperateService {

	/**
	 * Supplies the base dir for the temp area and acts as requestor for most VFS and PSI writes;
	 * left null by the no-argument constructor.
	 */
	private Project project;
	/**
	 * Read only by doSync, which takes the table's selected row as the index into its entity list.
	 */
	private XcodeEditorExplore xcodeEditorExplore;

	/**
	 * Folder under the project base dir for the downloaded ZIP and its unzipped entries. Entry
	 * names start with "/", so a plain concatenation gives paths like
	 * "xcodeTemp/java/com/demo/UserEntity.java".
	 */
	private static final String XCODE_TEMP_DIR ="xcodeTemp";

	/**
	 * Static, so each constructor call replaces it and every instance sees the settings of the one
	 * built last.
	 */
	private static Xcode xcode;

	/**
	 * Root for non-"/vue" entries; null when a configured path is not found in the local file
	 * system.
	 */
	private VirtualFile serverVirtualFile;
	/**
	 * Root for "/vue" entries; null when neither the configured nor the derived directory exists,
	 * which makes copyVue skip all web files.
	 */
	private VirtualFile webVirtualFile;

	public OperateService(Project project, XcodeEditorExplore xcodeEditorExplore) {
		this.project=project;
		this.xcodeEditorExplore = xcodeEditorExplore;
		// A missing config is first written as a default and then read back, so later steps always
		// work on a persisted config.
		EciConfig eciConfig = EciConfigUtil.read(project);
		if (eciConfig == null) {
			EciConfigUtil.write(project,new EciConfig(),this);
			eciConfig = EciConfigUtil.read(project);
		}
		if (eciConfig.getXcode()==null){
			eciConfig.setXcode(new Xcode());
		}
		if (eciConfig.getXcode()!=null){
			this.xcode=eciConfig.getXcode();

			// A configured path is resolved through LocalFileSystem; if it is not found, the field
			// stays null after the warning.
			if (StringUtils.isNotEmpty(xcode.getServerPath())){
				String serverPath = xcode.getServerPath();
				serverVirtualFile = getVirtualFile(serverPath);
				if (serverVirtualFile==null){
					XcodeUtil.alert("文件目录","后端目录:["+serverPath+"]"+"不存在",JOptionPane.WARNING_MESSAGE);
				}
			}else{
				serverVirtualFile = project.getBaseDir();
			}

			if (StringUtils.isNotEmpty(xcode.getWebPath())){
				String webPath = xcode.getWebPath();
				webVirtualFile = getVirtualFile(webPath);
				if (webVirtualFile==null){
					XcodeUtil.alert("文件目录","后端目录:["+webPath+"]"+"不存在",JOptionPane.WARNING_MESSAGE);
				}
			}else{
				// Without a configured web path, looks for a sibling of the base dir: for a
				// project named "shop_server" it looks for "../shop_web".
				webVirtualFile = project.getBaseDir().getParent().findFileByRelativePath(project.getName().replace("_server", "_web"));
			}
		}

	}


	public void downloadCode(Object requestor,List<TableEntity> selectTableEntities) {
		// Null or empty selection returns before any download or alert.
		if(selectTableEntities==null ||selectTableEntities.isEmpty()){
			return;
		}
		// One table names the ZIP after its class; several tables use a random UUID, so no two
		// multi-table downloads reuse the same name.
		String className =  selectTableEntities.size()==1?selectTableEntities.get(0).getClassName():UUID.randomUUID().toString();
		// Table ids joined with commas, e.g. ids 3 and 7 give "tableIds=3,7".
		String ids = selectTableEntities.stream().map(TableEntity::getId).map(Object::toString).collect(Collectors.joining(","));
		String remoteFilePath = XcodeRequest.BASE_URL + "/gen/generator/download?tableIds="+ids; // ZIP文件的远程URL
		downloadZip(remoteFilePath,className+".zip",requestor);
	    // The ZIP path is relative to the project base dir, matching where downloadZip stored it.
	    List<String> fileNameList =unzipFileToProject(requestor,XCODE_TEMP_DIR+"/"+className+".zip",XCODE_TEMP_DIR);
		// The lists of files that already existed must be built before deleteFile runs, because
		// the temp copies of those files are the ones it keeps.
		List<String> hasExistsJavaFileList = copyJava(fileNameList);
		List<String> hasExistsVueFileList = copyVue(fileNameList);
		deleteFile(fileNameList,hasExistsJavaFileList,hasExistsVueFileList,requestor);
	}

	/**
	*@Description: 删除临时文件
	*@Param: [fileNameList, hasExistsJavaFileList, hasExistsVueFileList, requestor]
	*@return: void 
	*/
	private void deleteFile(List<String> fileNameList, List<String> hasExistsJavaFileList, List<String> hasExistsVueFileList,Object requestor) {
		// Every unzipped entry except those skipped as already existing is removed from the temp
		// folder. The copies of skipped files remain there.
		List<String> deleteFileList =new ArrayList<>();
		List<String> noDelFileList = new ArrayList<>();
		noDelFileList.addAll(hasExistsJavaFileList);
		noDelFileList.addAll(hasExistsVueFileList);
		for (String fileItem: fileNameList){
			if(!noDelFileList.contains(fileItem)){
				deleteFileList.add(fileItem);
			}
		}

		for(String fileName :deleteFileList){
			// Entry names begin with "/", so this forms "xcodeTemp/<entry>" relative to the base
			// dir.
			VirtualFile codeFile = project.getBaseDir().findFileByRelativePath(XCODE_TEMP_DIR + fileName);
			if (codeFile !=null && codeFile.exists()){
				ApplicationManager.getApplication().runWriteAction(()->{
					try {

						System.out.println("--- deleteFile exists  delete :"+fileName);
						codeFile.delete(requestor);
					} catch (IOException e) {
						e.printStackTrace();
					}

				});

				// After each delete, empty parents are pruned upward. The downloaded ZIP stays
				// inside the temp folder, so the climb stops there at the latest.
				deleteEmptyParentDirectories(codeFile.getParent());
			}
		}

		// Reports plain completion when nothing was skipped; otherwise it lists the skipped entry
		// names one per line.
		if (noDelFileList.isEmpty()){
			XcodeUtil.alert("生成代码", "生成完成!", JOptionPane.INFORMATION_MESSAGE);
		}else{
			StringBuilder sb = new StringBuilder("");
			for(String fileName :noDelFileList){
				sb.append(fileName+"\r\n");
			}
			XcodeUtil.alert("生成代码", "本地已经存在以下文件:\r\n"+sb.toString(), JOptionPane.INFORMATION_MESSAGE);
		}

	}


	/**
	 * 递归删除空文件夹
	 * @param directory
	 */
	private void deleteEmptyParentDirectories(VirtualFile directory) {
		// Stops the upward climb at the first null, non-directory or invalid parent.
		if (directory == null || !directory.isDirectory() || !directory.isValid()) {
			return;
		}

		// Only a directory with no children is deleted. The recursion to its parent runs inside
		// the same write action, after the delete.
		if (directory.getChildren().length == 0) {
			ApplicationManager.getApplication().runWriteAction(()-> {
				try {
					directory.delete(directory);
					// 递归删除父级目录
					deleteEmptyParentDirectories(directory.getParent());
				} catch (IOException e) {
					e.printStackTrace();
				}

			});

		}
	}

	/**
	 * copy前端文件
	 * @param fileNameList
	 * @return
	 */
	private List<String> copyVue(List<String> fileNameList) {
		List<String>  hasExists = new ArrayList<>();
		// Returns nothing skipped when there is no web root or downloadVue is explicitly false; a
		// null downloadVue counts as enabled.
		if(webVirtualFile == null || xcode != null && xcode.getDownloadVue()!=null && !xcode.getDownloadVue()){
			return hasExists;
		}

		// Only entries under "/vue" go to the web root, e.g. "/vue/views/user/index.vue" becomes
		// "/views/user/index.vue" under src.
		fileNameList = fileNameList.stream().filter(item ->item.startsWith("/vue")).collect(Collectors.toList());
		for(String fileName :fileNameList){
			String vueFileName=fileName.replace("/vue","");
			VirtualFile codeFile = webVirtualFile.findFileByRelativePath("/src"+vueFileName);
			// A file counts as existing only if both the VFS entry and the java.io file exist, so
			// it is not overwritten.
			if (codeFile !=null && new File(codeFile.getPath()).exists() &&codeFile.exists()){
				hasExists.add(fileName);
			}else {
				VirtualFile file = null;
				try {
					// isWeb=true makes the directories get created under webVirtualFile rather
					// than the server root.
					file = recursiveCreateDirectories(project, "/src"+getFolderPath(vueFileName).replace("\\", "/"),true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The last "/" segment of the entry is the file name created in the target
				// directory.
				String[] split = fileName.split("/");
				String name = split[split.length - 1];
				ApplicationManager.getApplication().runWriteAction(()->{
					// The target directory is looked up again inside the write action, after
					// recursiveCreateDirectories has made it.
					VirtualFile targetFileLastDir = webVirtualFile.findFileByRelativePath("/src"+getFolderPath(vueFileName).replace("\\", "/"));
					VirtualFile sourceFile = project.getBaseDir().findFileByRelativePath(XCODE_TEMP_DIR + fileName);
					VirtualFile entryDestination =null;
					InputStream is = null;
					OutputStream os = null;

					try {
						// findOrCreateChildData reuses a same-named file, so the copy overwrites
						// its content.
						entryDestination = targetFileLastDir.findOrCreateChildData(project, name);
						is = sourceFile.getInputStream();
						os = entryDestination.getOutputStream(project);
						IOUtil.copy(is, os);
						os.flush();

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (os != null) os.close();
							if (is != null) is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				});


			}
		}
		return hasExists;
	}


	/**
	*@Description: 打开类
	*@Param: [project, virtualFile]
	*@return: void
	*/
	public static void openFileInEditor(Project project, VirtualFile virtualFile) {
		// Returns silently unless the file is valid, exists and has the Java file type.
		if (virtualFile == null || !virtualFile.exists() || !virtualFile.isValid() || !virtualFile.getFileType().equals(JavaFileType.INSTANCE)) {
			return;
		}

		PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
		if (psiFile == null) {
			return;
		}

		// Opens with focus, which makes it the selected text editor doSync reads next.
		FileEditorManager.getInstance(project).openFile(virtualFile, true);
	}

	/**
	 * 获取所有项目文件
	 * @param project
	 * @return
	 */
	public static List<VirtualFile> getAllFiles(Project project) {
		// Collects files under every content root of the project, e.g. for name lookup in doSync.
		List<VirtualFile> allFiles = new ArrayList<>();
		ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
		VirtualFile[] contentRoots = ProjectRootManager.getInstance(project).getContentRoots();

		for (VirtualFile contentRoot : contentRoots) {
			allFiles.addAll(collectFilesRecursively(contentRoot, fileIndex));
		}

		return allFiles;
	}

	/**
	 * 递归添加文件
	 * @param root
	 * @param fileIndex
	 * @return
	 */
	private static List<VirtualFile> collectFilesRecursively(VirtualFile root, ProjectFileIndex fileIndex) {
		List<VirtualFile> files = new ArrayList<>();
		// Directories are always descended into; only non-directory files that the index reports
		// as in content are kept.
		if (!root.isDirectory()) {
			return files;
		}

		for (VirtualFile child : root.getChildren()) {
			if (child.isDirectory()) {
				files.addAll(collectFilesRecursively(child, fileIndex));
			} else if (fileIndex.isInContent(child)) {
				files.add(child);
			}
		}

		return files;
	}

	/**
	 * 遍历文件
	 * @param
	 * @return
	 */
	private  List<String> copyJava(List<String> fileNameList) {
		List<String>  hasExists = new ArrayList<>();
		for(String fileName :fileNameList){
			//去掉web端的文件
			if (fileName.startsWith("/vue")){
				continue;
			}
			// Target is <serverRoot>/src/main<entry>, e.g. "/java/com/demo/UserEntity.java" maps
			// to src/main/java/com/demo/UserEntity.java. An existing file is reported and left
			// untouched.
			VirtualFile codeFile=getVirtualFile(serverVirtualFile.getPath()+ "/src/main"+fileName);
			if (codeFile !=null && codeFile.exists()){
				hasExists.add(fileName);
			}else{
				try {
					// The relative path does not start with the temp folder name, so
					// recursiveCreateDirectories resolves it against serverVirtualFile.
					recursiveCreateDirectories(project, "src/main"+getFolderPath(fileName).replace("\\", "/"),false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String[] split = fileName.split("/");
				String name = split[split.length - 1];
				ApplicationManager.getApplication().runWriteAction(()->{
					VirtualFile targetFileLastDir = serverVirtualFile.findFileByRelativePath("src/main"+getFolderPath(fileName).replace("\\", "/"));
					// Source is the unzipped temp copy; backslashes are normalised so relative
					// lookup works on Windows too.
					VirtualFile sourceFile = project.getBaseDir().findFileByRelativePath(XCODE_TEMP_DIR + fileName.replace("\\", "/"));
					VirtualFile entryDestination =null;
					InputStream is = null;
					OutputStream os = null;

					try {
						// Creates or reuses the target file and streams the temp copy into it,
						// closing both streams in finally.
						entryDestination = targetFileLastDir.findOrCreateChildData(project, name);
						is = sourceFile.getInputStream();
						os = entryDestination.getOutputStream(project);
						IOUtil.copy(is, os);
						os.flush();

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (os != null) os.close();
							if (is != null) is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
			}


		}
		return hasExists;

	}


	/**
	 * 解压文件
	 */
	public  List<String> unzipFileToProject(Object requestor,@NotNull String zipFilePath, @NotNull String relativePathInProject) {
		VirtualFile projectBaseDir = project.getBaseDir();

		// 验证输入参数
		if (projectBaseDir == null) {
			// Without a base dir neither the temp folder nor the ZIP can be located.
			throw new IllegalArgumentException("Project base directory not found");
		}

		// 根据相对路径创建文件夹
		Path targetPath = Paths.get(relativePathInProject);
		VirtualFile targetFolder = projectBaseDir;

		// 递归地创建文件夹
		for (Path segment : targetPath) {
			// Each path segment is found or created under the previous one, so "xcodeTemp" is
			// created on first use.
			String dirName = segment.toString();
			VirtualFile child = targetFolder.findChild(dirName);
			if (child == null) {
				try {
					child = targetFolder.createChildDirectory(null, dirName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			targetFolder = child;
		}

		// 确保 ZIP 文件路径有效
		VirtualFile zipFile = projectBaseDir.findFileByRelativePath(zipFilePath);
		if (zipFile == null || !zipFile.exists()) {
			throw new IllegalArgumentException("ZIP file not found at the specified path: " + zipFilePath);
		}


		List<String> fileNameList =null;
		try (InputStream fis = zipFile.getInputStream()) {
			// Entries are written under XCODE_TEMP_DIR by unzipStream.
			fileNameList = unzipStream(fis, project,XCODE_TEMP_DIR,requestor);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when reading the ZIP fails, which callers then pass on to copyJava.
		return fileNameList;
	}


	private  List<String> unzipStream(InputStream zipFileStream, Project project, String targetPathInProject,Object requestor) throws IOException {
		List<String>  fileNameList = new ArrayList<>();
		try (ZipInputStream zis = new ZipInputStream(zipFileStream)) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				String entryName = entry.getName();
				// Entries with a ".." segment are neither recorded nor written.
				if (leavesBaseFolder(entryName)) {
					continue;
				}
				// The raw entry name is recorded; the copy and delete steps later rebuild paths
				// from it.
				fileNameList.add(entryName);

				// 确保目标目录存在
				VirtualFile targetFolder = project.getBaseDir().findFileByRelativePath(targetPathInProject);
				if (targetFolder == null ) {
					throw new IllegalStateException("Target directory not found or invalid");
				}

				try {
					// Makes the entry's parent folders under the temp folder, e.g.
					// "/java/com/demo/A.java" gives xcodeTemp/java/com/demo.
					recursiveCreateDirectories(project, XCODE_TEMP_DIR+getFolderPath(entryName),false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String[] split = entryName.split("/");
				String fileName = split[split.length -1];
				// runWriteAction runs the action before returning, so the current entry's bytes
				// are copied from zis before getNextEntry advances.
				ApplicationManager.getApplication().runWriteAction(()-> {
					VirtualFile targetFileLastDir = project.getBaseDir().findFileByRelativePath(XCODE_TEMP_DIR+getFolderPath(entryName).replace("\\", "/"));

					VirtualFile entryDestination =null;
					try {
						// Reuses a same-named file, so a re-unzip overwrites earlier temp content.
						entryDestination = targetFileLastDir.findOrCreateChildData(project, fileName);
					} catch (IOException e) {
						e.printStackTrace();
					}

					try (OutputStream outputStream = entryDestination.getOutputStream(project)) {
						IOUtil.copy(zis, outputStream);
						outputStream.flush();
					} catch (IOException e) {

					}

				});
			}
		}
		return fileNameList;
	}

	private static boolean leavesBaseFolder(String entryName) {
		// Splits on both "/" and "\", so "a/../b.java" and "a\..\b" are rejected, while "a..b/c"
		// passes.
		for (String segment : entryName.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	public  VirtualFile recursiveCreateDirectories(Project project, String relativePath,boolean isWeb) throws IOException {
		if (isWeb){
			System.out.println("relativePath: "+relativePath);
		}
		String[] dirs =null;
		// Splits on "/" when present, otherwise on backslashes, matching the separators that
		// getFolderPath produces on Windows.
		if (relativePath.contains("/")){
			dirs = relativePath.split("/");
		}else {
			dirs = relativePath.split("\\\\");
		}
		VirtualFile currentLevel =null;
		// Picks the base: the web root when isWeb, the project base dir for temp-folder paths, and
		// the server root for everything else.
		if (isWeb){
			currentLevel =webVirtualFile;
		}else {
			// 临时目录在项目根目录下
			currentLevel = relativePath.startsWith(XCODE_TEMP_DIR) ? project.getBaseDir() : serverVirtualFile;
		}

		AtomicInteger createFinished = new AtomicInteger(0);
		for (String dir : dirs) {
			// Leading "/" yields an empty first segment, which is skipped.
			if (dir.isEmpty()) continue;
			// Held in an AtomicReference so the write-action lambda can store the created
			// directory.
			AtomicReference<VirtualFile> existingOrNewDir = new AtomicReference<>(currentLevel.findChild(dir));

			if (existingOrNewDir.get() == null) {
				VirtualFile finalCurrentLevel = currentLevel;
				ApplicationManager.getApplication().runWriteAction(()-> {
					try {
						// Also creates the directory on disk via java.io when the VFS call has
						// not.
						existingOrNewDir.set(finalCurrentLevel.createChildDirectory(project, dir));
						String path = existingOrNewDir.get().getPath();
						File file = new File(path);
						if (!file.exists()) {
							file.mkdirs();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Set in finally, so the flag is raised whether creation succeeded or not.
						createFinished.set(1);
					}
				});

				// Because runWriteAction returns after running the action, the flag is normally
				// already 1 here. The loop resets it to 0 for the next segment.
				while (true){
					if (createFinished.get() !=1){
						System.out.println(11111111);
					}else{
						createFinished.set(0);
						break;
					}
				}
			}
			// Creation failed for this segment, so no deeper directory can be made.
			if(existingOrNewDir.get() ==null){
				return null;
			}

			File file = new File(existingOrNewDir.get().getPath());
			if (!file.exists()){
				file.mkdirs();
			}
			currentLevel = existingOrNewDir.get();
		}

		// Returns the deepest directory, or the chosen base when every segment was empty.
		return currentLevel;
	}


	/**
	 * Parent of a path as a string, e.g. "/java/com/A.java" gives "/java/com", or "\java\com" on
	 * Windows. "A.java" gives "".
	 */
	public static String  getFolderPath(String filePath){
		// 创建Path对象
		Path path = Paths.get(filePath);

		// 使用getParent获取父路径
		Path parentPath = path.getParent();

		// 如果parentPath为null，可能是因为filePath已经是根目录或文件名本身就是一个文件夹
		return parentPath == null ? "" : parentPath.toString();
	}


	/**
	 * 执行在线同步代码
	 */
	private void onlineSync(Long id){
		// The result is only printed; doSync continues either way.
		boolean sync = XcodeRequest.sync(id);
		System.out.println("sync: "+(sync?"success":"fail"));
	}

	private  VirtualFile getVirtualFile(String path) {
		// 使用 LocalFileSystem 实例来查找文件
		LocalFileSystem fileSystem = LocalFileSystem.getInstance();
		// Returns null when the path is not known to the VFS.
		return fileSystem.findFileByPath(path);
    }

	/**
	 * Leaves every instance field null and the shared static config unchanged.
	 */
	public OperateService() {
	}


	public void downloadZip(String remoteUrl, String fileName,Object requestor) {

		VirtualFile baseDir = project.getBaseDir();
		// Creates the temp folder when it is missing.
		AtomicReference<VirtualFile> childDir = new AtomicReference<>(baseDir.findChild(XCODE_TEMP_DIR));

		if (childDir.get() ==null){
			ApplicationManager.getApplication().runWriteAction(()-> {
				try {
					childDir.set(baseDir.createChildDirectory(requestor,XCODE_TEMP_DIR));
				} catch (IOException e) {
					e.printStackTrace();
				}
			});

		}

		String localPath=childDir.get().getPath()+"/"+fileName;
		AtomicReference<VirtualFile> localFile = new AtomicReference<>(LocalFileSystem.getInstance()
				.refreshAndFindFileByPath(localPath));
		// A previous download with the same name is deleted, then a fresh empty file is created.
		if (localFile.get() !=null  && localFile.get().exists()) {
			ApplicationManager.getApplication().runWriteAction(()-> {
				try {

					System.out.println("--- zipFile exists  delete ---");
					localFile.get().delete(requestor);
				} catch (IOException e) {
					e.printStackTrace();
				}
			});

		}

		ApplicationManager.getApplication().runWriteAction(()-> {
			try {
				localFile.set(childDir.get().createChildData(requestor, fileName));
			} catch (IOException e) {
				e.printStackTrace();
			}
		});

		// 网络下载在写操作之外进行，写操作只写入已下载的内容
		byte[] content;
		// The whole response is read into memory. On failure it returns, leaving the empty file in
		// place.
		try (InputStream is = new URL(remoteUrl).openStream()) {
			content = is.readAllBytes();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		ApplicationManager.getApplication().runWriteAction(()-> {
			try {
				if (localFile == null) {
					return;
				}

				// Writes the bytes through the VFS inside a write action, so the IDE sees the new
				// content.
				try (OutputStream os = localFile.get().getOutputStream(requestor)) {
					os.write(content);
					os.flush();
					System.out.println("---- down over ----");
				}
			}catch (IOException e) {
				e.printStackTrace();
			}



		});


	}

	public  void doSync(List<TableEntity> tableEntities) {
		// Requires a selected row and a list in the table's row order; the row index is used
		// directly as the list index.
		int selectedRow = xcodeEditorExplore.getTable().getSelectedRow();
		TableEntity selectTableEntity = tableEntities.get(selectedRow);

		Long id =selectTableEntity.getId();
		//1. 在线同步代码
		onlineSync(id);


		//2. 判断本地是否存在文件
		boolean findFile =false;
		List<VirtualFile> allFiles = getAllFiles(project);
		String className = selectTableEntity.getClassName();
		for(VirtualFile vFile : allFiles){
			// Matches the first project file named <className>Entity.java, e.g. "UserEntity.java".
			if(vFile.getName().equals(className+"Entity.java")){
				findFile=true;
				//3.1 有文件,打开
				openFileInEditor(project,vFile);
				break;
			}
		}
		if (!findFile){
			XcodeUtil.alert("实体类同步失败", "["+className+".java] 本地不存在!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Relies on openFileInEditor having just focused the entity, so the selected editor shows
		// that file.
		Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
		Document document = editor.getDocument();
		VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(document);
		PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
		PsiJavaFile javaFile = (PsiJavaFile) psiFile;
		// Only the first top-level class is merged.
		PsiClass oldClass = javaFile.getClasses()[0];

		Map<String, String> codeNameSource = XcodeRequest.getCodePreview(id);
		// The preview map is keyed by file name, so the local file's name picks the matching
		// generated source.
		String codeString = codeNameSource.get(psiFile.getName());
		PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
		// Parses the generated text into an in-memory PSI file that is not written to disk.
		PsiJavaFile newJavaFile = (PsiJavaFile) psiFileFactory.createFileFromText("NewCode.java", JavaFileType.INSTANCE, codeString);
		PsiClass newClass = newJavaFile.getClasses()[0];

		//合并属性
		mergeField(oldClass,newClass);
		//合并方法
		mergeMethod(oldClass,newClass);
		//刷新编辑器
		refreshDocument(document,virtualFile);

		XcodeUtil.alert("同步成功", "["+className+"Entity.java] 同步完成", JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * 合并方法
	 * @param oldClass
	 * @param newClass
	 */
	private void mergeMethod(PsiClass oldClass, PsiClass newClass) {
		PsiElementFactory elementFactory = JavaPsiFacade.getInstance(project).getElementFactory();

		// 筛选出不为构造函数且在新类中不存在于老类里的方法
		List<PsiMethod> newClassMethods = ContainerUtil.filter(newClass.getAllMethods(), method -> !method.isConstructor());
		List<PsiMethod> oldClassMethods = ContainerUtil.filter(oldClass.getAllMethods(), method -> !method.isConstructor());
		Set<String> oldMethodNames = oldClassMethods.stream().map(PsiMethod::getName).collect(Collectors.toSet());

		// 筛选出新类中独有且在老类中没有相同名字的方法
		Collection<PsiMethod> uniqueNewClassMethods = MethodUtils.getUniqueMethods(newClassMethods, oldClassMethods);
		List<PsiMethod> methodsToAdd = new ArrayList<>();

		for (PsiMethod uniqueMethod : uniqueNewClassMethods) {
			// Any method whose name already exists in the old class is skipped, so new overloads
			// of an existing name are never added.
			if (!oldMethodNames.contains(uniqueMethod.getName())) {
				// 创建一个新方法的副本，以确保不会影响原始方法
				String standardizedText = uniqueMethod.getText().replace("\r", "");
				PsiMethod copiedMethod = elementFactory.createMethodFromText(standardizedText, newClass);
				methodsToAdd.add(copiedMethod);
			}
		}

		// 在IDEA的写命令动作中执行添加操作
		WriteCommandAction.writeCommandAction(project)
				.withGlobalUndo()
				.run(() -> methodsToAdd.forEach(oldClass::add));
	}

	/**
	 * 刷新编辑器
	 * @param document
	 * @param virtualFile
	 */
	private  void refreshDocument(Document document,VirtualFile virtualFile) {
		//提交编辑器
		PsiDocumentManager.getInstance(project).commitAllDocuments();
		// Commits PSI changes to the document, refreshes the VFS entry recursively, then saves so
		// the file on disk matches.
		PsiDocumentManager.getInstance(project).commitDocument(document);
		virtualFile.refresh(false, true);
		//保存文档，确保更改被写入文件系统
		FileDocumentManager.getInstance().saveDocument(document);
		// 刷新项目状态
		MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();
		// The listener stays connected until this file's editor closes; it then disconnects and
		// commits again.
		connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerAdapter() {
			@Override
			public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
				if (file.equals(virtualFile)) {
					connection.disconnect();
					// 进行必要的更改后提交所有文档
					PsiDocumentManager.getInstance(project).commitAllDocuments();
				}
			}
		});

	}

	/**
	 * 合并新属性
	 * @param oldClass
	 * @param newClass
	 */
	private  void mergeField(PsiClass oldClass,PsiClass newClass) {
		// 获取老代码的成员变量列表
		PsiField[] oldFields = oldClass.getFields();
		List<String> oldFieldNames = new ArrayList<>();
		// Holds the names of the old class's own fields; a field is added only when its name is
		// absent.
		if (oldFields.length > 0) {
			 oldFieldNames = Stream.of(oldFields)
				.map(PsiField::getName)
				.collect(Collectors.toList());
		}



		// 获取新代码中未在老代码中出现的成员变量
		PsiField[] newFields = newClass.getFields();
		for (PsiField newField : newFields) {
			if (!oldFieldNames.contains(newField.getName())) {
				// 创建一个新的成员变量实例
				//在老代码中添加这个新的成员变量，并保持所有注解不变
				PsiElementFactory elementFactory = JavaPsiFacade.getInstance(project).getElementFactory();
				String fieldName = newField.getName();
				String fieldType = newField.getType().getCanonicalText();
				// Rebuilds the field as private with the type's canonical text, e.g. "private
				// java.lang.String userName;", dropping any initializer and other modifiers.
				String fieldDeclaration = "private " + fieldType + " " + fieldName + ";";

				WriteCommandAction.runWriteCommandAction(project, () -> {
					PsiField newAddField = elementFactory.createFieldFromText(fieldDeclaration, null);
					// Annotations are copied onto the new field before it is added to the old
					// class.
					copyAnnotations(newField,newAddField,elementFactory);
					oldClass.add(newAddField);
				});

			}
		}
	}

	/**
	 * 同步属性注解
	 * @param sourceField
	 * @param targetField
	 * @param elementFactory
	 */
	private  void copyAnnotations(PsiField sourceField, PsiField targetField,PsiElementFactory elementFactory) {

		// Runs in its own write command, which nests inside the caller's command.
		WriteCommandAction.runWriteCommandAction(sourceField.getProject(), () -> {
			for (PsiAnnotation annotation : sourceField.getAnnotations()) {
				// 获取注解的文本表示
				String annotationText = annotation.getText();
				// 创建一个新的注解实例
				PsiAnnotation copiedAnnotation = elementFactory.createAnnotationFromText(annotationText, targetField);
				// 将新的注解实例添加到目标成员变量上
				targetField.getModifierList().addAfter(copiedAnnotation, null);
			}
		});
	}
}
