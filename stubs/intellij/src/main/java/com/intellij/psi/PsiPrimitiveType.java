/* Stand-in for IntelliJ IDEA's PsiPrimitiveType (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

import java.util.Map;

public class PsiPrimitiveType extends PsiType {
    private static final Map<String, String> BOXES = Map.of("int", "Integer", "long", "Long", "short", "Short",
            "byte", "Byte", "char", "Character", "boolean", "Boolean", "float", "Float", "double", "Double", "void", "Void");
    private final String name;

    public PsiPrimitiveType(String name) { this.name = name; }

    public String getCanonicalText() { return name; }

    public String getPresentableText() { return name; }

    public String getBoxedTypeName() { return "java.lang." + BOXES.get(name); }

    /**
     * The scope argument is ignored here, where IntelliJ looks the boxed class up in that scope.
     */
    public PsiClassType getBoxedType(PsiManager manager, GlobalSearchScope scope) {
        return JavaPsiFacade.getInstance(manager.getProject()).getElementFactory().createTypeByFQClassName(getBoxedTypeName());
    }
}
