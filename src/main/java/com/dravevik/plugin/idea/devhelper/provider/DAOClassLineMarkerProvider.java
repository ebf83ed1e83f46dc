/*
 * Supplies gutter icons for classes and methods that EciPluginUtils treats as DAOs. A DAO class
 * with no mapper file found by its namespace gets an icon whose handler creates that file. Once a
 * mapper exists, the class gets no icon; instead its method count is recorded, and a change
 * between passes sends a statement-changed notification. Methods whose parent is a DAO get an icon
 * that opens statement editing. Both icons sit on the name identifier, which the handlers walk up
 * from.
 */
package com.dravevik.plugin.idea.devhelper.provider;

import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.dravevik.plugin.idea.devhelper.util.Icons;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 调用框架性资源，生成mapper
 */
public class DAOClassLineMarkerProvider implements LineMarkerProvider {

	/**
	 * Last seen method count per qualified class name. Entries are never removed, so classes that
	 * are gone keep their counts. Daemon threads of several editors use it at once.
	 */
	ConcurrentHashMap<String,Integer> classMethodCount = new ConcurrentHashMap<>();

	public DAOClassLineMarkerProvider(){
		System.out.println("DAOClassLineMarkerProvider init");
	}

	@Override
	public LineMarkerInfo<?> getLineMarkerInfo(@NotNull final PsiElement element) {
		if (element instanceof PsiClass && EciPluginUtils.isDao((PsiClass) element)) {
			// 该类没有mapper文件时，提供生成mapper文件的标记
			if(EciPluginUtils.getFileByNameSpace(element)==null){
				return HandlerClass((PsiClass)element);

			}else {//该mapper文件已存在

				String name = ((PsiClass)element).getQualifiedName();
				int length = ((PsiClass)element).getMethods().length;
				// put returns the previous count, or null the first time a class is seen, so the
				// first pass never notifies; e.g. a stored 3 followed by a new 4 sends one
				// notification.
				Integer lastLength = classMethodCount.put(name,length);
				if(lastLength!=null&&lastLength!=length){
					//方法数量变化，通知更新
					EciPluginUtils.notifyObserversStatementChanged(name);
				}
			}
		}else if(element instanceof PsiMethod && (EciPluginUtils.isDao((PsiClass)element.getParent()))){
			return HandlerMethod((PsiMethod)element);

		}
		return null;
	}

	@Override
	public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
		// Keeps the interface's default slow-marker pass unchanged.
		LineMarkerProvider.super.collectSlowLineMarkers(elements, result);
	}

	/**
	 * 针对类上的解析器
	 * @param element
	 * @return
	 */
	public LineMarkerInfo<?> HandlerClass(PsiClass element){
		// A class without a name identifier gets no marker, since the icon is anchored on that
		// identifier.
		if(element.getNameIdentifier()!=null){

			PsiIdentifier identifier = element.getNameIdentifier();
			return new LineMarkerInfo(identifier,identifier.getTextRange(),
					Icons.MAPPER_CREATE_ICON,
					new FunctionTooltip("生成mapper文件"),
					new DAOClassNavigationHandler(),
					GutterIconRenderer.Alignment.LEFT);
		}
		return null;
	}

	/**
	 * 针对方法上的解析器
	 * @param method
	 * @return
	 */
	public LineMarkerInfo<?> HandlerMethod(PsiMethod method){
		// Same rule for methods; the method handler expects the identifier's parent to be the
		// method itself.
		if(method.getNameIdentifier()!=null){

			PsiIdentifier identifier = method.getNameIdentifier();
			return new LineMarkerInfo(identifier,
					identifier.getTextRange(),
					Icons.SQL_LINE_MAKER_ICON,
					new FunctionTooltip("编辑sql语句"),
					new DAOMethodNavigationHandler(),
					GutterIconRenderer.Alignment.LEFT);
		}
		return null;
	}

}
