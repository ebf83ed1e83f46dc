package com.dravevik.plugin.idea.devhelper.generate.ui;

import com.dravevik.plugin.idea.devhelper.toolWindow.ComboBoxAction;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CodeReviewUI {
	private JPanel root;
	private JPanel jSqlEditor;
	private JPanel jToolBar;
	private final Project project;
	private ComboBox<String> cbAction;
	private ComboBoxAction actionAction;
	private EditorEx textEditor;
	private Long id;
	Map<String, String> codeNameSource;
	private PsiFile psiFile;

	public CodeReviewUI(Project project, Long id) {
		this.project = project;
		this.id = id;
		$$$setupUI$$$();
		createUI();
	}


	private void initActionData(ComboBoxAction actionAction) {
		cbAction = actionAction.getComboBox();
		cbAction.setPreferredSize(new Dimension(280, cbAction.getPreferredSize().height));

		codeNameSource = XcodeRequest.getCodePreview(id);
		Set<String> showEdKeySet = new HashSet<>();
		String entity = mapValueMatchFilter(codeNameSource, "Entity.java", showEdKeySet);
		String dao = mapValueMatchFilter(codeNameSource, "Dao.java", showEdKeySet);
		String service = mapValueMatchFilter(codeNameSource, "Service.java", showEdKeySet);
		String controller = mapValueMatchFilter(codeNameSource, "Controller.java", showEdKeySet);
		String appJs = mapValueMatchFilter(codeNameSource, "apis/app.js", showEdKeySet);
		String indexJs = mapValueMatchFilter(codeNameSource, "apis/index.js", showEdKeySet);
		String listVue = mapValueMatchFilter(codeNameSource, "List.vue", showEdKeySet);
		String editVue = mapValueMatchFilter(codeNameSource, "Edit.vue", showEdKeySet);
		String setJs = mapValueMatchFilter(codeNameSource, "set.js", showEdKeySet);
		String js = mapValueMatchFilter(codeNameSource, ".js", showEdKeySet);

		cbAction.addItem(entity);
		cbAction.addItem(dao);
		cbAction.addItem(service);
		cbAction.addItem(controller);
		cbAction.addItem(js);
		cbAction.addItem(appJs);
		cbAction.addItem(indexJs);
		cbAction.addItem(listVue);
		cbAction.addItem(editVue);
		cbAction.addItem(setJs);
		cbAction.addActionListener(e -> {
			if (cbAction.getSelectedItem() != null) {
				Object selectedItem = cbAction.getSelectedItem();
				String suffix = "java";
				if (selectedItem.toString().endsWith("js") || selectedItem.toString().endsWith("vue")) {
					suffix = "html";
				}

				// 刷新编辑器
				createCodeInput(codeNameSource.get(selectedItem), suffix);
			}
		});
	}

	public String mapValueMatchFilter(Map<String ,String> map, String key,Set<String> showEdKeySet){
		AtomicReference<String> targetKey = new AtomicReference<>();
		map.forEach((k, v) -> {
			if (k.contains(key) && !showEdKeySet.contains(k)){
				showEdKeySet.add(k);
				targetKey.set(k);
			}
		});
		return targetKey.get();
	}

	public void initData() {
		initActionData(actionAction);
		createCodeInput(codeNameSource.get(actionAction.getComboBox().getItemAt(0)), "java");
		System.out.println("initData");
	}

	public void dispose() {
		EditorFactory.getInstance().releaseEditor(textEditor);
	}

	private void createUI() {
		DefaultActionGroup actionGroup = new DefaultActionGroup();
		actionAction = new ComboBoxAction();
		actionGroup.add(new Separator());
		actionGroup.add(actionAction);
		actionGroup.add(new Separator());

		ActionManager actionManager = ActionManager.getInstance();
		ActionToolbar actionToolbar = actionManager.createActionToolbar("codeReview", actionGroup, true);
		if (jToolBar != null) {
			actionToolbar.setTargetComponent(jToolBar);
			jToolBar.add(actionToolbar.getComponent(), BorderLayout.CENTER);
		}
	}

	public JPanel getRootPanel() {
		return root;
	}

	private void createCodeInput(String text, String fileSuffix) {
		if (textEditor != null) {
			jSqlEditor.remove(textEditor.getComponent());
			dispose();
		}
		PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
		LightVirtualFile virtualFile = new LightVirtualFile("temp." + fileSuffix, text);
		FileType fileType = JavaFileType.INSTANCE;
		if (fileSuffix.contains("html")) {
			fileType = HtmlFileType.INSTANCE;
		}
		psiFile = psiFileFactory.createFileFromText(virtualFile.getName(), fileType, virtualFile.getContent());
		EditorFactory editorFactory = EditorFactory.getInstance();
		Document document = psiFile.getViewProvider().getDocument();
		if (document != null) {
			textEditor = (EditorEx) editorFactory.createEditor(document, project);
		}

		EditorHighlighter highlighter = EditorHighlighterFactory.getInstance().createEditorHighlighter(fileType,
				EditorColorsManager.getInstance().getGlobalScheme(), project);
		textEditor.setHighlighter(highlighter);

		jSqlEditor.add(textEditor.getComponent(), BorderLayout.CENTER);
		jSqlEditor.revalidate();
		jSqlEditor.repaint();
	}

	public JComponent getEditor() {
		if (textEditor != null) {
			return textEditor.getContentComponent();
		}
		return null;
	}
	/**
	 * Method generated by IntelliJ IDEA GUI Designer
	 * >>> IMPORTANT!! <<<
	 * DO NOT edit this method OR call it in your code!
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		root = new JPanel();
		root.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		jToolBar = new JPanel();
		jToolBar.setLayout(new BorderLayout(0, 0));
		root.add(jToolBar, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		jSqlEditor = new JPanel();
		jSqlEditor.setLayout(new BorderLayout(0, 0));
		root.add(jSqlEditor, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return root;
	}

}
