// Stand-in for the maker's dialog builder: XMLDlgJava, the controller Java file of a dialog
// (/<P>/<FW>/<Mod>/src/<pkg>/<Class>.java): loaded or created, edited as text located with the
// JDT parser (methods, imports, fields), saved back, shown in the Java editor.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbteclipse.JavaMethodHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class XMLDlgJava
{
	private final XMLDlgContainer container;
	private IFile file;
	private String className = "";
	private String source;
	private boolean modified;

	public XMLDlgJava(XMLDlgContainer container)
	{
		this.container = container;
	}

	/**
	 * Loads the class of that qualified name: src/<pkg>/<Class>.java in a module of the framework of
	 * the container's file, else wherever the project's Java model finds it.
	 */
	public void loadJava(String qualifiedName)
	{
		file = null;
		source = null;
		modified = false;
		className = qualifiedName == null ? "" : qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
		if (className.length() == 0 || container == null || container.getCurrentFile() == null)
			return;
		IFile reference = container.getCurrentFile();
		IProject project = reference.getProject();
		String relative = qualifiedName.replace('.', '/') + ".java";
		IFile found = null;
		if (reference.getFullPath().segmentCount() > 2)
		{
			IContainer framework = project.getFolder(reference.getFullPath().segment(1));
			try
			{
				for (IResource module : framework.members())
				{
					if (module instanceof IFolder && ((IFolder) module).getFile("src/" + relative).exists())
					{
						found = ((IFolder) module).getFile("src/" + relative);
						break;
					}
				}
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		if (found == null)
		{
			try
			{
				IJavaProject javaProject = JavaCore.create(project);
				IType type = javaProject.exists() ? javaProject.findType(qualifiedName) : null;
				if (type != null && type.getResource() instanceof IFile)
					found = (IFile) type.getResource();
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		if (found != null)
			read(found);
	}

	/** Loads that file; a missing file is created (with its folders) as an empty class when create is true. */
	public void loadJava(IFile javaFile, boolean create)
	{
		file = javaFile;
		source = null;
		modified = false;
		String name = javaFile.getName();
		className = name.endsWith(".java") ? name.substring(0, name.length() - 5) : name;
		if (javaFile.exists())
		{
			read(javaFile);
			return;
		}
		if (!create)
			return;
		String pkg = getPackageName();
		source = (pkg.length() > 0 ? "package " + pkg + ";\n\n" : "") + "public class " + className + "\n{\n}\n";
		modified = true;
		saveJava();
	}

	private void read(IFile javaFile)
	{
		file = javaFile;
		try (InputStream in = javaFile.getContents(true))
		{
			source = new String(in.readAllBytes(), javaFile.getCharset());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			source = null;
		}
	}

	/** The package from the path: the segments after "src". */
	private String getPackageName()
	{
		String[] segments = file.getFullPath().removeLastSegments(1).segments();
		StringBuilder pkg = new StringBuilder();
		boolean inSource = false;
		for (String segment : segments)
		{
			if (inSource)
				pkg.append(pkg.length() > 0 ? "." : "").append(segment);
			else if (segment.equals("src"))
				inSource = true;
		}
		return pkg.toString();
	}

	public boolean exists()
	{
		return file != null && file.exists() && source != null;
	}

	public boolean methodExists(String name, String[] parameterTypes)
	{
		return findMethod(name, parameterTypes) != null;
	}

	/** Adds a whole method text to the class; false when it is not a method or one with that signature exists. */
	public boolean createMethod(String methodText)
	{
		if (source == null)
			return false;
		ASTParser parser = parser(methodText, ASTParser.K_CLASS_BODY_DECLARATIONS);
		ASTNode parsed = parser.createAST(null);
		if (!(parsed instanceof TypeDeclaration))
			return false;
		List declarations = ((TypeDeclaration) parsed).bodyDeclarations();
		if (declarations.size() != 1 || !(declarations.get(0) instanceof MethodDeclaration))
			return false;
		MethodDeclaration method = (MethodDeclaration) declarations.get(0);
		if (methodExists(method.getName().getIdentifier(), parameterTypes(method)))
			return false;
		return insertInBody(methodText);
	}

	/** Adds an empty public method; false when one with that signature exists. */
	public boolean createMethod(String returnType, String name, String[] parameterTypes, String[] parameterNames, String[] exceptions)
	{
		if (source == null || methodExists(name, parameterTypes))
			return false;
		StringBuilder text = new StringBuilder("\tpublic " + returnType + " " + name + "(");
		for (int i = 0; parameterTypes != null && i < parameterTypes.length; i++)
		{
			String parameterName = parameterNames != null && i < parameterNames.length ? parameterNames[i] : "arg" + i;
			text.append(i > 0 ? ", " : "").append(parameterTypes[i]).append(' ').append(parameterName);
		}
		text.append(")");
		if (exceptions != null && exceptions.length > 0)
			text.append(" throws ").append(String.join(", ", exceptions));
		text.append("\n\t{\n\t}\n");
		return insertInBody(text.toString());
	}

	/** Puts the method of the handler in the class, replacing the method of the same name if there is one. */
	public void setMethod(JavaMethodHandler method)
	{
		if (source == null)
			return;
		String text = method.getMethodText();
		if (!text.endsWith("\n"))
			text += "\n";
		MethodDeclaration existing = findMethod(method.getName(), null);
		if (existing == null)
		{
			insertInBody(text);
			return;
		}
		int start = lineStart(existing.getStartPosition());
		int end = existing.getStartPosition() + existing.getLength();
		if (end < source.length() && source.charAt(end) == '\r')
			end++;
		if (end < source.length() && source.charAt(end) == '\n')
			end++;
		source = source.substring(0, start) + text + source.substring(end);
		modified = true;
	}

	public void addImport(String qualifiedName)
	{
		if (source == null || qualifiedName == null || qualifiedName.indexOf('.') < 0)
			return;
		CompilationUnit unit = parse();
		int position = 0;
		for (Object o : unit.imports())
		{
			ImportDeclaration declaration = (ImportDeclaration) o;
			if (!declaration.isStatic() && !declaration.isOnDemand() && declaration.getName().getFullyQualifiedName().equals(qualifiedName))
				return;
			position = declaration.getStartPosition() + declaration.getLength();
		}
		String text = "import " + qualifiedName + ";";
		if (position == 0 && unit.getPackage() != null)
		{
			position = unit.getPackage().getStartPosition() + unit.getPackage().getLength();
			text = "\n" + text;
		}
		if (position == 0)
			source = text + "\n" + source;
		else
			source = source.substring(0, position) + "\n" + text + source.substring(position);
		modified = true;
	}

	/** Declares a field at the top of the class, unless a field of that name exists. */
	public void createField(String type, String name)
	{
		AbstractTypeDeclaration declaration = source == null ? null : primaryType(parse());
		if (!(declaration instanceof TypeDeclaration))
			return;
		for (FieldDeclaration field : ((TypeDeclaration) declaration).getFields())
			for (Object fragment : field.fragments())
				if (((VariableDeclarationFragment) fragment).getName().getIdentifier().equals(name))
					return;
		int brace = source.indexOf('{', declaration.getName().getStartPosition());
		if (brace < 0)
			return;
		source = source.substring(0, brace + 1) + "\n\tprotected " + type + " " + name + ";" + source.substring(brace + 1);
		modified = true;
	}

	public void saveJava()
	{
		saveJava(null);
	}

	/** Writes the file (and its missing folders) when it changed or does not exist yet. */
	public void saveJava(IProgressMonitor monitor)
	{
		if (file == null || source == null || (!modified && file.exists()))
			return;
		try
		{
			byte[] bytes = source.getBytes(file.getCharset());
			if (file.exists())
				file.setContents(new ByteArrayInputStream(bytes), true, true, monitor);
			else
			{
				createFolders(file.getParent(), monitor);
				file.create(new ByteArrayInputStream(bytes), true, monitor);
			}
			modified = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static void createFolders(IContainer folder, IProgressMonitor monitor) throws CoreException
	{
		if (folder == null || folder.exists() || !(folder instanceof IFolder))
			return;
		createFolders(folder.getParent(), monitor);
		((IFolder) folder).create(true, true, monitor);
	}

	/** Opens the file in the Java editor and shows that method. */
	public void revealInJavaEditor(String methodName)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null || !exists())
			return;
		try
		{
			IEditorPart editor = IDE.openEditor(page, file);
			ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
			for (IType type : unit.getTypes())
				for (IMethod method : type.getMethods())
					if (method.getElementName().equals(methodName))
					{
						JavaUI.revealInEditor(editor, (IJavaElement) method);
						return;
					}
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
	}

	public IPath getJavaPath()
	{
		return file == null ? null : file.getFullPath();
	}

	public String getJavaClassName()
	{
		return className;
	}

	/** Second segment of the file path (/<P>/<FW>/<Mod>/src/...). */
	public String getFrameworkName()
	{
		return file == null || file.getFullPath().segmentCount() < 3 ? "" : file.getFullPath().segment(1);
	}

	/** Third segment of the file path (/<P>/<FW>/<Mod>/src/...). */
	public String getModuleName()
	{
		return file == null || file.getFullPath().segmentCount() < 4 ? "" : file.getFullPath().segment(2);
	}

	private boolean insertInBody(String text)
	{
		AbstractTypeDeclaration type = primaryType(parse());
		if (type == null)
			return false;
		int close = type.getStartPosition() + type.getLength() - 1;
		if (close < 0 || close >= source.length() || source.charAt(close) != '}')
			return false;
		int at = lineStart(close);
		if (!text.endsWith("\n"))
			text += "\n";
		String before = source.substring(0, at);
		source = before + (before.endsWith("\n\n") || before.endsWith("{\n") ? "" : "\n") + text + source.substring(at);
		modified = true;
		return true;
	}

	/** Start of the line holding that offset when only blanks precede it, else the offset. */
	private int lineStart(int offset)
	{
		int i = offset;
		while (i > 0 && (source.charAt(i - 1) == ' ' || source.charAt(i - 1) == '\t'))
			i--;
		return (i == 0 || source.charAt(i - 1) == '\n') ? i : offset;
	}

	/** A method of the class by name and, when given, parameter types (compared without packages). */
	private MethodDeclaration findMethod(String name, String[] parameterTypes)
	{
		AbstractTypeDeclaration type = source == null ? null : primaryType(parse());
		if (!(type instanceof TypeDeclaration))
			return null;
		for (MethodDeclaration method : ((TypeDeclaration) type).getMethods())
		{
			if (!method.getName().getIdentifier().equals(name))
				continue;
			if (parameterTypes == null)
				return method;
			String[] declared = parameterTypes(method);
			if (declared.length != parameterTypes.length)
				continue;
			boolean same = true;
			for (int i = 0; i < declared.length && same; i++)
				same = simpleType(declared[i]).equals(simpleType(parameterTypes[i]));
			if (same)
				return method;
		}
		return null;
	}

	private static String[] parameterTypes(MethodDeclaration method)
	{
		List parameters = method.parameters();
		String[] types = new String[parameters.size()];
		for (int i = 0; i < types.length; i++)
		{
			SingleVariableDeclaration parameter = (SingleVariableDeclaration) parameters.get(i);
			types[i] = parameter.getType().toString() + "[]".repeat(parameter.getExtraDimensions()) + (parameter.isVarargs() ? "[]" : "");
		}
		return types;
	}

	private static String simpleType(String type)
	{
		String plain = type.replaceAll("<.*>", "").replace(" ", "");
		return plain.substring(plain.lastIndexOf('.') + 1);
	}

	private AbstractTypeDeclaration primaryType(CompilationUnit unit)
	{
		AbstractTypeDeclaration first = null;
		for (Object o : unit.types())
		{
			AbstractTypeDeclaration type = (AbstractTypeDeclaration) o;
			if (type.getName().getIdentifier().equals(className))
				return type;
			if (first == null)
				first = type;
		}
		return first;
	}

	private CompilationUnit parse()
	{
		return (CompilationUnit) parser(source, ASTParser.K_COMPILATION_UNIT).createAST(null);
	}

	private static ASTParser parser(String text, int kind)
	{
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		parser.setCompilerOptions(options);
		parser.setKind(kind);
		parser.setSource(text.toCharArray());
		return parser;
	}
}
