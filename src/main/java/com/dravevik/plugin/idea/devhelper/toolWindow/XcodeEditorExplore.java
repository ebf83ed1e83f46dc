/*
 * Builds a tool-window panel for choosing a data source, filtering its tables by name, importing
 * tables, opening a new-project dialog and paging through rows shown in a table. The constructor
 * probes the backend, then builds the toolbar, the paging bar and the table in that order, because
 * createTable places the pageControlPanel made by createPageTool. Every query goes out through
 * XcodePluginUtils.tableNameChanged or dataSourceChanged with the selected data source and filter
 * text. Counts for a result come back through handlePage. The paging fields totalCount,
 * currentSize, pageNum and pageSize are shared by handlePage, the button handlers and the public
 * getters and setters.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.dravevik.plugin.idea.devhelper.generate.util.XcodeUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.dialog.ImportTableDialog;
import com.dravevik.plugin.idea.devhelper.generate.xcode.dialog.NewProjectDialog;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodePluginUtils;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.Data;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * The paging fields below start at page 1 with 25 rows per page, which matches the first entry of
 * the page-size selector.
 */
public class XcodeEditorExplore extends SimpleToolWindowPanel implements Disposable {
  private final Project project;
  private JBTable table;
  private ComboBox<DataSourceEntity> dataSourceComboBox;
  private List<DataSourceEntity> dataSourceEntities;
  private XcodeComboBoxAction action;
  private TextAnction textFilter;
  private JPanel pageControlPanel;

  private Long dataSourceId;
  private DataSourceEntity configDataSourceEntity;
  private int totalCount = 0;
  private int pageNum = 1;
  private int pageSize = 25;
  private int goToPage = 0;
  /**
   * Rows on the page now shown. A value below pageSize marks the last page for the next-page
   * check.
   */
  private int currentSize = 0;
  private boolean changePageSize = false;
  JLabel totalCountLabel;
  JLabel nowPage;
  JTextField gotoPageTextField;
  JComboBox<SelectData> pageSizeComboBox;

  @SneakyThrows
  public XcodeEditorExplore(Project project) {
    super(true, true);
    this.project = project;

    // Only this probe is caught. A failure shows an error alert and construction still goes on to
    // build the UI.
    try {
      String tg = XcodeRequest.tg();
      System.out.println("xcode test: " + tg);
    }catch (Exception e){
      XcodeUtil.alert("系统错误","请联系管理员, xcode后台错误: \r\n" +e.toString(),JOptionPane.ERROR_MESSAGE);
    }

    createToolBar();
    createPageTool();
    createTable();
    // A Swing component has only one parent, so this add takes pageControlPanel out of the
    // contentPanel that createTable put it in.
    add(pageControlPanel,BorderLayout.SOUTH);
  }

  /**
   * Called with the result counts. currentSize is the number of rows on the current page, used
   * by the next/jump checks.
   */
  public void handlePage(int total,int currentSize,int pageNum){
    this.totalCount = total;
    // A total that fits on one page forces page 1. For example, 20 rows at 25 per page always
    // shows page 1.
    if (total <= pageSize){
      this.pageNum = 1;
    }
    this.currentSize = currentSize;
    // Until the user picks a size, changePageSize is false, so the selector is put back to its
    // first entry.
    refreshPage(this.changePageSize);
  }

  private void createPageTool(){
    pageControlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    totalCountLabel = new JLabel("");
    totalCountLabel.setText("共 "+totalCount+" 条");
    pageControlPanel.add(totalCountLabel);
    pageControlPanel.add(Box.createHorizontalStrut(10));

    pageSizeComboBox = new JComboBox<>();
    pageSizeComboBox.addItem(new SelectData("25条/页",25));
    pageSizeComboBox.addItem(new SelectData("50条/页",50));
    pageSizeComboBox.addItem(new SelectData("100条/页",100));
    // A new size sends the view to page 1 through the same checks and query as the jump button.
    pageSizeComboBox.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        SelectData data = (SelectData) e.getItem();
        pageSize = data.getValue();
        // Not reset to false anywhere in this class. From now on, handlePage, handlePageChange
        // and handleGoToPageChange keep the chosen size and do not reset the selector.
        this.changePageSize = true;
        handleGoToPageChange(1);
      }
    });
    // Shows only the label, so the selector never shows the toString that @Data generates.
    pageSizeComboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof SelectData) {
          SelectData obj = (SelectData) value;
          setText(obj.getLabel()); // 显示名称
        }
        return this;
      }
    });
    pageControlPanel.add(pageSizeComboBox);
    pageControlPanel.add(Box.createHorizontalStrut(10));
    // 添加"上一页"按钮
    JButton lastPageButton = new JButton(AllIcons.Actions.Back);
    lastPageButton.setToolTipText("上一页");
    lastPageButton.setPreferredSize(new Dimension(32, 30));
    lastPageButton.addActionListener(e -> {
      // 处理点击事件
      handlePageChange(-1);
    });
    pageControlPanel.add(lastPageButton);

    nowPage = new JLabel("");
    nowPage.setSize(new Dimension(50, 30));
    nowPage.setText("[ "+pageNum+" ]");
    pageControlPanel.add(nowPage);

    // 添加"下一页"按钮
    JButton nextPageButton = new JButton(AllIcons.Actions.Forward);
    nextPageButton.setToolTipText("下一页");
    nextPageButton.setPreferredSize(new Dimension(32, 30));
    nextPageButton.addActionListener(e -> {
      // 处理点击事件
      handlePageChange(1);
    });
    pageControlPanel.add(nextPageButton);

    pageControlPanel.add(Box.createHorizontalStrut(20));

    gotoPageTextField = new JTextField(3);
    JButton goToButton = new JButton("前往");
    goToButton.setPreferredSize(new Dimension(43, 30));
    goToButton.addActionListener(e -> {
      try {
        // Text that is not a whole number clears the field, and no query is sent.
        goToPage = Integer.parseInt(gotoPageTextField.getText().trim());
      } catch (NumberFormatException ex) {
        gotoPageTextField.setText("");
        return;
      }
      handleGoToPageChange(goToPage);
    });
    pageControlPanel.add(goToButton);
    pageControlPanel.add(gotoPageTextField);
    pageControlPanel.add(new JLabel("页"));
    pageControlPanel.add(Box.createHorizontalStrut(20));
  }

  /**
   * Checks the target page, stores it in pageNum, resends the query with the selected data source
   * and filter text, and redraws the labels. The page label shows the new page before handlePage
   * reports the new counts. A refused page only clears the jump field.
   */
  private void handleGoToPageChange(int page){
    if (page < 1) {
      gotoPageTextField.setText("");
      return;
    }
    // Refuses any jump when the reported total is smaller than both the rows on screen and the
    // page size.
    if (totalCount < currentSize && totalCount < pageSize) {
      gotoPageTextField.setText("");
      return;
    }
    // Highest reachable page is (totalCount - 1) / pageSize + 1, and 1 with no rows. For example,
    // with 50 rows at 25 per page, 49 / 25 + 1 = 2, so page 3 is refused and page 2 is allowed.
    if ((totalCount - 1) / pageSize + 1 < page) {
      gotoPageTextField.setText("");
      return;
    }
    this.pageNum = page;
    // 前往到指定页
    XcodePluginUtils.tableNameChanged(dataSourceComboBox.getItem(),textFilter.getText());
    refreshPage(this.changePageSize);
  }

  /**
   * The step is -1 for the back button and +1 for the forward button. Back is ignored on page 1.
   * Forward is ignored when the current page is short. For example, 10 rows at 25 per page counts
   * as the last page.
   */
  private void handlePageChange(int page){
    if(page == -1 && pageNum == 1){
      return;
    }

    if(currentSize < pageSize && page == 1){
      return;
    }

    pageNum = pageNum + page;

    //触发刷新
    XcodePluginUtils.tableNameChanged(dataSourceComboBox.getItem(),textFilter.getText());
    refreshPage(this.changePageSize);
  }

  /**
   * The parameter shadows the field, and callers pass the field's current value.
   */
  private void refreshPage(boolean changePageSize){
    totalCountLabel.setText("共 "+totalCount+" 条");
    nowPage.setText("[ "+pageNum+" ]");
    if (!changePageSize){
      pageSizeComboBox.setSelectedIndex(0);
    }

  }

  /**
   * The second setContent replaces the first, so the content shown is contentPanel wrapping the
   * scroll pane.
   */
  private void createTable() {
    table = new JBTable();
    JBScrollPane scrollPane = new JBScrollPane(table);
    setContent(scrollPane);
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(scrollPane, BorderLayout.CENTER);
    contentPanel.add(pageControlPanel, BorderLayout.SOUTH);
    setContent(contentPanel);
  }

  /**
   * initDatasourceSelect must run first, because it creates the combo-box action that is added to
   * the group below.
   */
  private void createToolBar() {
    initDatasourceSelect();
    textFilter = new TextAnction(15);
    IconButtonAction tableNameSearchButton = new IconButtonAction("查询表名", "查询表名", AllIcons.Actions.Search) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        String tableName = textFilter.getText();
        //查询数据并设置表格
        if (dataSourceComboBox.getSelectedItem() != null) {
          System.out.println("查询tableName: " + tableName);
          XcodePluginUtils.tableNameChanged(dataSourceComboBox.getItem(),tableName);
        }
      }
    };

    DefaultActionGroup group = new DefaultActionGroup();
    group.add(action);
    group.add(new Separator());
    group.add(textFilter);
    group.add(tableNameSearchButton);
    group.add(new Separator());

    // 回车键触发查询
    textFilter.setTextKeyPressListener(code -> {
      if(code == KeyEvent.VK_ENTER){
        XcodePluginUtils.tableNameChanged(dataSourceComboBox.getItem(),textFilter.getText());
      }
    });

    IconButtonAction importButton = new IconButtonAction("导入表", "导入表", AllIcons.ToolbarDecorator.Import) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // 未选择数据源时无表可导入
        if (dataSourceComboBox.getItem() == null) {
          return;
        }
        // 显示导入表的对话框
        ImportTableDialog dialog = new ImportTableDialog(project, dataSourceComboBox.getItem().getId());
        dialog.show();
        // 导入完成后刷新表
        XcodePluginUtils.tableNameChanged(dataSourceComboBox.getItem(),"");
      }
    };
    group.add(new Separator());
    group.add(importButton);

    IconButtonAction newProjectButton = new IconButtonAction("生成解决方案", "生成解决方案", AllIcons.Modules.AddExcludedRoot) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // 显示生成解决方案的对话框
        NewProjectDialog dialog = new NewProjectDialog(project);
        dialog.show();
      }
    };
    group.add(new Separator());
    group.add(newProjectButton);

    // The string names the toolbar's place. The target component makes actions take their data
    // context from this panel.
    ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("eci.xcode.explore.header", group, true);
    actionToolbar.setTargetComponent(this);
    setToolbar(JBUI.Panels.simplePanel(actionToolbar.getComponent()));
  }

  private void initDatasourceSelect() {
    //添加连接下拉框
    action = new XcodeComboBoxAction();
    // The combo box belongs to the toolbar action, so it is shown inside the toolbar group.
    dataSourceComboBox = action.getComboBox();

    // 获取当前的首选大小
    int currentHeight = dataSourceComboBox.getPreferredSize().height;
    // 设置自定义的 preferredSize，保持高度不变
    dataSourceComboBox.setPreferredSize(new Dimension(240, currentHeight));

    // 获取数据源列表并设置到下拉框
    List<DataSourceEntity> datasourceList = XcodeRequest.datasourceList();
    this.dataSourceEntities = datasourceList;
    // The listener is attached after this loop, so filling the box sends no dataSourceChanged
    // query.
    for (DataSourceEntity item: datasourceList) {
      dataSourceComboBox.addItem(item);
    }
    // 设置下拉框选项渲染器，以显示数据源名称
    dataSourceComboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof DataSourceEntity) {
          DataSourceEntity obj = (DataSourceEntity) value;
          setText(obj.getConnName()); // 显示名称
        }
        return this;
      }
    });
    // 为下拉框添加选择监听器
    dataSourceComboBox.addActionListener(e -> {
      // 获取当前所选数据源的信息
      if (dataSourceComboBox.getSelectedItem() != null) {
        //查询数据并设置表格
        XcodePluginUtils.dataSourceChanged(dataSourceComboBox.getItem());
      }
    });
  }

  @Override
  public void dispose() {

  }

  /**
   * External code reaches the table through this getter, because this class never fills it.
   */
  public JBTable getTable() {
    return table;
  }

  public ComboBox<DataSourceEntity> getDataSourceComboBox() {
    return dataSourceComboBox;
  }

  public List<DataSourceEntity> getDataSourceEntities() {
    return dataSourceEntities;
  }

  public void setDataSourceEntities(List<DataSourceEntity> dataSourceEntities) {
    this.dataSourceEntities = dataSourceEntities;
  }

  public TextAnction getTextFilter() {
    return textFilter;
  }

  public void setTextFilter(TextAnction textFilter) {
    this.textFilter = textFilter;
  }

  public Long getDataSourceId() {
    return dataSourceId;
  }

  public void setDataSourceId(Long dataSourceId) {
    this.dataSourceId = dataSourceId;
  }

  public DataSourceEntity getConfigDataSourceEntity() {
    return configDataSourceEntity;
  }

  public void setConfigDataSourceEntity(DataSourceEntity configDataSourceEntity) {
    this.configDataSourceEntity = configDataSourceEntity;
  }

  public int getPageNum() {
    return pageNum;
  }

  /**
   * Sets the page without the range checks and leaves the page label as it was.
   */
  public void setPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  public int getPageSize() {
    return pageSize;
  }

  /**
   * Changes the size without updating the page-size selector or changePageSize.
   */
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  @Data
  private static class SelectData{
    private String label;
    private Integer value;
    public SelectData(String label, Integer value){
      this.label = label;
      this.value = value;
    }
  }
}
