/*
 * Holds static helpers shared by statement generators; getSelectResultType derives the class a
 * select statement should name as resultType from a DAO method's return type.
 */
package com.dravevik.plugin.idea.devhelper.setting.config;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.Optional;

/**
 * 语句生成的公共部分
 */
public abstract class AbstractStatementGenerator {

    /**
     * select 的结果类型：List&lt;User&gt; 这类单个泛型参数的返回值取 User，否则取返回类型本身，
     * 基本类型取包装类（int 为 Integer）；void 或解析不到的类型为空
     */
    public static Optional<PsiClass> getSelectResultType(PsiMethod method) {
        PsiType type = method.getReturnType();
        // A missing return type, as on a constructor, and void both give empty.
        if (type == null || "void".equals(type.getCanonicalText())) {
            return Optional.empty();
        }
        if (type instanceof PsiPrimitiveType) {
            // Primitives are boxed through the project's PsiManager with an all-scope search, so
            // int resolves to the Integer class.
            type = ((PsiPrimitiveType) type).getBoxedType(PsiManager.getInstance(method.getProject()), GlobalSearchScope.allScope(method.getProject()));
        } else if (type instanceof PsiClassType && ((PsiClassType) type).getParameters().length == 1) {
            type = ((PsiClassType) type).getParameters()[0];
        }
        // getPsiClass gives null when the type resolves to no class, and ofNullable turns that
        // into empty.
        return Optional.ofNullable(PsiTypesUtil.getPsiClass(type));
    }
}
