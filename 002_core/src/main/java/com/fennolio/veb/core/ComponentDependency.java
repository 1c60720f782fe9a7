package com.fennolio.veb.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One dependency on another component: that component's RefName, an optional operator (=, >= or
 * <=) with a label, and the source path and label to update in the workspace.
 */
public class ComponentDependency 
{
	private String labelName;				//	SSLabel name for comparison operator
	private String componentRefName;		//	Refname of the component on which dependency is there  
	private String operator;				// Comparison operator
	private String errorMessage;			// Error message which is to be shown
	private int dependencyType;
	private String updatedLabel;
	private String updatedSourcePath; 
	private String component;
	
	public ComponentDependency()
	{}
	
	public ComponentDependency(String componentRefName, String oper, String label)
	{
		this.labelName = label;
		this.componentRefName = componentRefName; 
		this.operator = oper; 
	}
	
	public ComponentDependency(String componentRefName, String oper, 
			String label,String updatedSourcePath, String updatedLabel, String component){
		this.labelName = label;
		this.componentRefName = componentRefName; 
		this.operator = oper; 
		this.updatedSourcePath = updatedSourcePath;
		this.updatedLabel = updatedLabel;
		this.component = component;
	}
	/**
	 * @return labelName
	 */
	public String getLabelName() 
	{
		return labelName;
	}
	/**
	 * @param l_labelName
	 */
	public void setLabelName(String l_labelName) 
	{
		this.labelName = l_labelName;
	}
	/**
	 * @return componentRefName
	 */
	public String getComponentRefName() 
	{
		return componentRefName;
	}
	/**
	 * @param l_componentRefName
	 */
	public void setComponentRefName(String l_componentRefName) 
	{
		this.componentRefName = l_componentRefName;
	}
	/**
	 * @return operator
	 */
	public String getOperator() 
	{
		return operator;
	}
	/**
	 * sets operator.
	 * @param operator
	 */
	public void setOperator(String operator) 
	{
		this.operator = operator;
	}
	/**
	 * @return errorMessage
	 */
	public String getErrorMessage() 
	{
		return errorMessage;
	}
	/**
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage) 
	{
		this.errorMessage = errorMessage;
	}
	/**
	 * @return dependencyType
	 */
	public int getDependencyType() 
	{
		return dependencyType;
	}
	/**
	 * @param dependencyType
	 */
	public void setDependencyType(int dependencyType) 
	{
		this.dependencyType = dependencyType;
	}
	/**
	 * @return the updatedSourcePath
	 */
	public String getUpdatedSourcePath()
	{
		return updatedSourcePath;
	}
	/**
	 * @param l_updatedSourcePath the updatedSourcePath to set
	 */
	public void setUpdatedSourcePath(String l_updatedSourcePath)
	{
		this.updatedSourcePath = l_updatedSourcePath;
	}
	/**
	 * @return the component
	 */
	public String getComponent()
	{
		return component;
	}
	/**
	 * @param component the component to set
	 */
	public void setComponent(String component)
	{
		this.component = component;
	}
	
	/**
	 * Gets the label of the instance of dependency to be updated, in the user's workspace.
	 * @return update label
	 */
	public String getUpdatedLabel()
	{
		return updatedLabel;
	}
	
	/**
	 * Sets the label of the instance of dependency to be updated, in the user's workspace.
	 * Normally it will be same as label name
	 * @param l_updatedLabel
	 */
	public void setUpdatedLabel(String l_updatedLabel)
	{
		this.updatedLabel = l_updatedLabel;
	}
	
	/**
	 * The comparison ignores case, and componentRefName must be set.
	 */
	public boolean compareRefName(String compRef){
		if (this.componentRefName.compareToIgnoreCase(compRef) == 0)
			return true;
		else
			return false;
	}
	

	@Override
	public String toString()
	{
		return componentRefName + " " + operator + " " +labelName;
	}
	
	
	
	/**
	 * Compares only ref name, operator and label, ignoring case. Source path and component are not
	 * considered, unlike compare().
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ComponentDependency)
		{
			ComponentDependency dep = (ComponentDependency)obj; 
			if (dep.componentRefName.equalsIgnoreCase(this.componentRefName) &&
				dep.operator.equalsIgnoreCase(this.operator) &&
				dep.labelName.equalsIgnoreCase(this.labelName))
			{
				return true;
			}	
			return false;
		} 
		return false;
	}
	
	
	/**
	 * compares the label versions with the comparison operator whether the dependency is met or not.
	 * @param l_vebComponent
	 * @param l_dependency
	 */
	public static void evaluateLabelOffline(VeBComponent l_vebComponent, ComponentDependency l_dependency)
	{		
		// Errors are appended to the existing error message, and the dependency is registered on
		// the project only when the message ends up non-empty. The active project must contain the
		// referenced component.
		String l_dependencyComponent    = l_dependency.getComponentRefName();	//Dependency Component 
		String l_dependencyLabel 		= l_dependency.getLabelName();     	    //label associated with a dependency
		String l_operator 				= l_dependency.getOperator(); 		// operator to compare the label versions
		String l_errorMessage 			= l_dependency.getErrorMessage();	// error message 
		VeBProject l_vebProject 	 	= (VeBProject)VeBCorePluginActivator.getDefault().getActiveProject();
		VeBComponent l_dependencyVebComponent = l_vebProject.findComponent(l_dependencyComponent);
		String        l_SSLabel = l_dependencyVebComponent.getSSLabel(); 
		String dependencyExpression = l_dependencyComponent +" "+ l_operator + " " + l_dependencyLabel;
		Vector<Double> l_SSLabelVersionV = null;
		Vector<Double> l_dependencyLabelV = null;
		
		l_SSLabelVersionV = getVersions(l_SSLabel,l_dependencyVebComponent); 
		if (l_SSLabelVersionV == null){
			l_errorMessage += l_dependencyComponent + " component label " + l_SSLabel +" is inValid.\n";
		}
		l_dependencyLabelV = getVersions(l_dependencyLabel,l_dependencyVebComponent);
		if (l_dependencyLabelV == null){
			l_errorMessage += dependencyExpression + " : Dependency Expression Label "+l_dependencyLabel+" is inValid.\n";
		}
		
		// Identical labels always satisfy the dependency. The comparison is skipped when either
		// label is invalid, which was already reported above.
		if (!l_SSLabel.equals(l_dependencyLabel) && l_SSLabelVersionV != null && l_SSLabelVersionV.size() > 0 &&
			  l_dependencyLabelV != null && l_dependencyLabelV.size() > 0 ){
						
				if(l_operator.equalsIgnoreCase("=")&& !l_SSLabel.equals(l_dependencyLabel)){
					//dependency component label should match
					l_errorMessage += dependencyExpression + " : "
							+l_dependencyComponent
							+" label should be "+l_dependencyLabel+".\n";
		}
		
				else if(l_operator.equalsIgnoreCase(">=") || l_operator.equalsIgnoreCase("<=")){
					// getVersions lists parts last-first, so reversing puts the most significant
					// part first. Example: Foo_5_12 gives [12, 5], which reverses to [5, 12].
					// Against a required Foo_5_10 with >=, 5 equals 5, then 12 > 10, so the loop
					// stops without an error.
					Collections.reverse(l_SSLabelVersionV);
					Collections.reverse(l_dependencyLabelV);
					Iterator<Double> l_SSLabelItr     = l_SSLabelVersionV.iterator();
					Iterator<Double> l_dependencyItr   = l_dependencyLabelV.iterator();
					// versions are compared from the most significant part; the first differing part decides
					while (l_SSLabelItr.hasNext() &&  l_dependencyItr.hasNext())
					{
						// A dotted part counts as parts of its own, so 5.10 is above 5.9. When one
						// label runs out of parts and all shared parts were equal, the dependency
						// counts as met.
						double l_current = l_SSLabelItr.next();
						double l_required = l_dependencyItr.next();
						if (l_current == l_required)
							continue;
						if ((l_operator.equalsIgnoreCase(">=")  && l_current < l_required) ||
							(l_operator.equalsIgnoreCase("<=")  && l_current > l_required))
						{
						String message = l_operator.equals(">=")?"since":"until";
						l_errorMessage += dependencyExpression + " : "
							   +l_dependencyComponent
							   +" label should be "+l_dependencyLabel+" or "
							   +"all versions of the component "+message+" label "+ l_dependencyLabel +".\n";
						
						}
						break;
					}
				}
		  }
						
		if (!l_errorMessage.isEmpty())
		{
			l_vebProject.addDependencyError(l_vebComponent.getRefName(), l_dependency);
			l_dependency.setErrorMessage(l_errorMessage);
		}
	}



	/**
	 * From Label name extracts the corresponding versions.
	 * @param label
	 */

	private static Vector<Double> getVersions(String label,VeBComponent vebComp){
		// Splits at underscores from the right and parses each trailing piece, a dotted piece
		// such as 5.10 giving [10.0, 5.0]. The first piece that is not a number ends the split,
		// and the parts read so far are kept: My_Comp_5_12 gives [12.0, 5.0], then "Comp" fails
		// to parse and is logged. Returns null for an invalid label or when no part parsed.
		Vector<Double> l_versions = null;
		if (!validateLabel(label, vebComp, false))
			return null;
		l_versions = new Vector<Double>();
		int index = -1 ;
		try
		{	
			while (label.lastIndexOf("_") != -1){
				index = label.lastIndexOf("_");
				String[] l_parts = label.substring(index +1).split("\\.");
				for (int i = l_parts.length - 1; i >= 0; i--)
					l_versions.add(Double.parseDouble(l_parts[i]));
				label = label.substring(0, index);
			}
		} catch (NumberFormatException e)
		{
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}



		if (l_versions.isEmpty())
			l_versions = null;

		return l_versions;

	}


	/**
	 * Validates whether the label name is based on component naming convention or not.
	 * @param label
	 * @return
	 */
	public static boolean validateLabel(String label,VeBComponent vebComp, boolean isReplace){
		boolean bResult = true;
		Matcher matcher = null;
		
		final String ONE_OR_MORE_SPACE_OR_UNDERSCORE_PATTERN = "[\\s|_]+";
		final String ONE_UNDERSCORE = "_";
		final String ONE_OR_MORE_INTERNAL_LABELS_PATTERN ="((\\(INT\\))?(([\\d][\\d|\\.]*)?[\\d]\\_)?[^\\/_&\\/\\\\:*?\\\"<>|]*([\\_][\\d]+([\\.][\\d]+)?)+)";
		// The component name is the file name up to its last '.'; a file name without a '.' makes
		// substring throw.
		String cifName = vebComp.getFileName().substring(0, vebComp.getFileName()
							.lastIndexOf("."));
		// With isReplace, runs of spaces, underscores or '|' become one underscore, so "My Comp"
		// is compared as "My_Comp".
		if(isReplace && cifName.contains(" ")){
			cifName = cifName.replaceAll(ONE_OR_MORE_SPACE_OR_UNDERSCORE_PATTERN,
						ONE_UNDERSCORE);
		}
		// The last case-insensitive occurrence of the name plus "_" must start the label or follow
		// '_' or ')', as in "(INT)Foo_1_2".
		final int index = label.toUpperCase().lastIndexOf(cifName.toUpperCase() + "_");
		if(index != -1 && (index == 0 || (label.charAt(index-1) == '_' || label.charAt(index-1) ==')'))){
			// The label pattern forbids '_' in the name part, so the name's own underscores become
			// '0' before matching: My_Comp_5_12 is checked as My0Comp_5_12. This replace is
			// case-sensitive and changes only the local copy.
			if(cifName.contains("_")){
				String cif = cifName.replace('_', '0');
				label = label.replace(cifName, cif);
			}

			// Accepted form: an optional "(INT)", an optional numeric prefix ending in '_', a name
			// without / \ : * ? " < > | & or '_', then one or more "_N" or "_N.N" parts.
			matcher = Pattern.compile(ONE_OR_MORE_INTERNAL_LABELS_PATTERN).matcher(label);
		}
			
		// A label that does not contain the component name leaves matcher null and is rejected.
		if(matcher == null || !matcher.matches())
		    bResult = false;
			
		return bResult;	
	}
	
	/**
	 * errorMessage and dependencyType are not copied.
	 */
	public ComponentDependency getClone()
	{
		return new ComponentDependency(this.componentRefName, this.operator, this.labelName,
				this.updatedSourcePath, this.updatedLabel, this.component);
	}
	
	
	/**
	 * Field-by-field, ignoring case: two nulls count as equal and one null as different. Unlike
	 * equals(), updatedSourcePath is included; component is not.
	 */
	public boolean compare(ComponentDependency targetComponentDependency){
		//1. to avoid duplication
		if (targetComponentDependency.componentRefName != null && this.componentRefName != null){
			if (!targetComponentDependency.componentRefName.equalsIgnoreCase(this.componentRefName))
				return false;
		} else if (targetComponentDependency.componentRefName != null && this.componentRefName == null ||
				   targetComponentDependency.componentRefName == null && this.componentRefName != null )
			return false;
		//2. to avoid duplication
		if (targetComponentDependency.operator != null && this.operator != null){
			if (!targetComponentDependency.operator.equalsIgnoreCase(this.operator))
				return false;
		} else if (targetComponentDependency.operator != null && this.operator == null ||
				   targetComponentDependency.operator == null && this.operator != null )
			return false;
		//3. to avoid duplication
		if (targetComponentDependency.labelName != null && this.labelName != null){
			if (!targetComponentDependency.labelName.equalsIgnoreCase(this.labelName))
				return false;
		} else if (targetComponentDependency.labelName != null && this.labelName == null ||
				   targetComponentDependency.labelName == null && this.labelName != null )
			return false;
		//4. to avoid duplication
		if (targetComponentDependency.updatedSourcePath != null && this.updatedSourcePath != null){
			if (!targetComponentDependency.updatedSourcePath.equalsIgnoreCase(this.updatedSourcePath))
				return false;
		} else if (targetComponentDependency.updatedSourcePath != null && this.updatedSourcePath == null ||
				   targetComponentDependency.updatedSourcePath == null && this.updatedSourcePath != null )
			return false;
		
		return true;
	}
	
	/**
	 * Appends to existedComponentDependency in place and returns true when anything was added.
	 * When the vector is empty, every extracted entry is taken as is.
	 */
	public boolean upadateComponentDependency(Vector<ComponentDependency> existedComponentDependency, Vector<ComponentDependency> extractedComponentDependency){
		Vector<ComponentDependency> componentDependency = new Vector<ComponentDependency>();
				
		if (existedComponentDependency.isEmpty()){
			existedComponentDependency.addAll(extractedComponentDependency);
			return true;
		}
		
		// An extracted entry is queued when no existing entry matches it according to
		// compare().
		for (ComponentDependency updDependency : extractedComponentDependency){
			boolean found = false;
			for (ComponentDependency cmpDependency : existedComponentDependency){
				if (cmpDependency.compare(updDependency)){
					found = true;
					break;
				}
			}
			if (!found)
				componentDependency.add(updDependency);
		}
		if(!componentDependency.isEmpty()){
			existedComponentDependency.addAll(componentDependency);
			return true;
		}
		return false;
	}

}
