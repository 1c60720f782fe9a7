/*
 * Maintains the repository's eLINK structures: a main list of all eLINKs, a top-level list of
 * parentless eLINKs, a child list on each eLINK, and the segments that some eLINKs refer to. New
 * entries go through addElink. It adopts the children of a matching not-yet-found entry, marks a
 * same-named duplicate, inserts the entry into the main list and then links it under its parent,
 * creating a placeholder parent when none exists. Children are ordered by priority, the low two
 * flag bits and SDL model level, and getChidrenElinkList flattens a tree in that order.
 * processElinkRules marks successors (flag 0x80) and rebuilds all parent/child links, while
 * validateElink logs problems and may throw. initialize must run before any method that touches
 * the repository.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Keeps no eLINK data of its own: every list, the name cache and the segments live in the
 * repository passed to initialize.
 */
public class ElinkHelper
{
	/**
	 * Set in initialize; reports warnings and errors with a file path under the project root and a
	 * line number.
	 */
	SDLLogger logger=null;
	AptioRepository aptioRepository;
	
	/**
	 * Null is ignored. The placeholder is removed before the successor lookup, otherwise the
	 * non-lazy lookup could return the placeholder instead of an earlier real definition of the
	 * same name.
	 */
	public void addElink(Elink elink)
	{
		if(elink==null) return;
		
		// take over the children of a not yet found placeholder with the same name
		Elink prevElink = getElinkByName(elink.getName(), true);
		if(prevElink!=null)
		{
			// The new entry takes over the placeholder's child list, so children linked under that
			// name before its definition stay attached.
			elink.setChildList(prevElink.getChildList());
			aptioRepository.getELinks().remove(prevElink);
		}
		
		//SUCCESSOR
		prevElink = getElinkByName(elink.getName(), false);
		if(prevElink!=null)
		{
			// Option 128 is set on the earlier entry only when it shares the SDL model, the parent
			// (ignoring case, or both null) and the priority; a null parent never matches an empty
			// one.
			if (prevElink.getSDLModel().equals(elink.getSDLModel()) && 
					((prevElink.getParent()==null && elink.getParent()==null) || 
					(prevElink.getParent()!=null && elink.getParent()!=null && prevElink.getParent().equalsIgnoreCase(elink.getParent())) ) &&
					prevElink.getPriority() == elink.getPriority() ) {
				prevElink.setFlagOption("yes", 128);
			}
		}
		
		// Options 16, 32 and 64 tie a parentless eLINK that names a segment to that segment;
		// findSegment with isLazy false never returns null, so a missing segment is created.
		if((elink.getFlagOption(64))	|| 
				(elink.getFlagOption(16))	|| 
				(elink.getFlagOption(32))	)
		{
			if((elink.getParent()==null || elink.getParent().isEmpty()) && 
					(elink.getSegmentName()!=null && elink.getSegmentName().length()!=0) )
			{
				Segment tempSegement=findSegment(elink.getSegmentName(), false);
				elink.setSegment(tempSegement);
				int outflag=elink.getFlag();
				// & binds tighter than |, so the entry's 0x10, 0x20 and 0x40 bits are added to the
				// segment's flag: an entry flag of 0x51 and a segment flag of 0x04 give 0x54.
				outflag=outflag & 0x70 | tempSegement.flag;
				tempSegement.setFlag(outflag);
			}
		}
		// Parentless entries are appended to the main list and entries with a parent are placed by
		// priority; linking then puts the entry in the top-level list or in a parent's child list.
		insertInListByPriority(aptioRepository.getELinks(), elink);
		addInList(elink);
	}
	
	/**
	 * Only a non-empty parent name links the entry as a child; null and empty-string parents both
	 * make it top-level.
	 */
	public void addInList(Elink elink){
		if(elink.getParent()!=null && !elink.getParent().isEmpty())
		{
			insertInParentLink(elink);
		}
		else
			aptioRepository.getParentElinks().add(elink);
	}

	/**
	 * The parent is found by name, preferring a non-successor and honouring the child's overriding
	 * component when one is given. If none exists, a placeholder is created that carries only the
	 * parent's name and the child's SDL model. Having no parent, the placeholder is appended to
	 * the main list, and a later addElink of that name can take over its children through the lazy
	 * lookup.
	 */
	public void insertInParentLink(Elink elink)
	{
		Elink parentLink=getElinkByName(elink.getParent(), false, elink.getOverridingComponent());
		if(parentLink==null)
		{
			parentLink=new Elink();
			parentLink.setName(elink.getParent());
			parentLink.setSDLModel(elink.getSDLModel());
			insertInListByPriority(aptioRepository.getELinks(), parentLink);
		}
		insertInList(parentLink.getChildList(), elink);
	}

	/**
	 * Sorted insert into a child list: the new entry lands before the first considered entry that
	 * ranks after it, otherwise at the tail; entries without a parent are always appended.
	 */
	public void insertInList(List<Elink> clist, Elink elink)
	{
		ListIterator<Elink> itrElink =clist.listIterator();
		if(elink.getParent()==null || elink.getParent().length()==0 )
		{
			clist.add(elink);//Added to tail
			return;
		}
		while(itrElink.hasNext())
		{
			Elink elinkObj=itrElink.next();
			// Beyond priority, a new entry with low bits 1 ranks ahead of entries with bits 0 or
			// 2, and one with bits 0 ranks ahead of entries with bits 2.
			int elinkflag=elinkObj.getFlag() & 3;
			// Some existing entries are passed over without comparison: new bits 2 fall through
			// from case 2 into case 0 and so skip entries with bits 0 or 1, new bits 0 skip
			// entries with bits 1, and bits 1 or 3 skip nothing.
			switch(elink.getFlag() & 3){
			case 2:
				if(elinkflag==0)continue;
			case 0:
				if(elinkflag==1)continue;
				break;
			}
			
			// place before the first entry that should follow this eLINK
			if( (elink.getPriority()>=0L && elink.getPriority()<elinkObj.getPriority() ) ||
					(elink.getPriority()<0L && elink.getPriority()>elinkObj.getPriority() ) ||
					((elink.getFlag() & 3) == 1 && (elinkflag==0 || elinkflag==2)  ) ||
					((elink.getFlag() & 3) == 0 && elinkflag==2  ) ||
					(( (elink.getSDLModel().getLevel()< elinkObj.getSDLModel().getLevel())  && ((elink.getPriority() < 0L) ? (elink.getPriority()>=elinkObj.getPriority())  : (elink.getPriority()<=elinkObj.getPriority())  ))  )
					)
			{
				// previous() steps back over the entry just returned, so add() puts the new one in
				// front of it. Example: priority 5 among 2 and 7 lands before 7, and -1 goes
				// before -3 because negative priorities run in descending order. An entry from a
				// lower SDL model level goes before one with an equal priority.
				itrElink.previous();
				itrElink.add(elink);
				return;
			}
		}
		
		// Reached when nothing ranks after the new entry, including an empty list.
		clist.add(elink);
	}

	/**
	 * Builds the ordered list of the active, non-successor children of an eLINK.
	 * @param elink eLINK whose children list need to be made
	 * @param clist list to be filled
	 * @return the filled list
	 */
	private List<Elink> childrenList(Elink elink, List<Elink> clist){
		Iterator<Elink> itr = elink.getChildList().iterator();
		while (itr.hasNext()) {
			Elink elink_child = (Elink) itr.next();
			ListIterator<Elink> itrTab = clist.listIterator();
			// Inactive children and successors (option 128) are left out entirely; the rest are
			// ordered with insertInList's rules into a fresh list.
			if(elink_child.isActive() && !elink_child.getFlagOption(128)){
				boolean inserted=false;
				while(itrTab.hasNext()){
					Elink elinkObj = itrTab.next();
					int elinkflag=elinkObj.getFlag() & 3;
					switch(elink_child.getFlag() & 3){
					case 2:
						if(elinkflag==0)continue;
					case 0:
						if(elinkflag==1)continue;
						break;
					}
					// Long.MAX_VALUE counts as -1, so such a child ranks ahead of an entry at -3
					// but not of one at 4.
					long prio1= elink_child.getPriority() == Long.MAX_VALUE ? -1 : elink_child.getPriority();
					long prio2= elinkObj.getPriority() == Long.MAX_VALUE ? -1 : elinkObj.getPriority();
					if((prio1>=0 && prio1<prio2) ||
							(prio1<0 && prio1>prio2) ||
							((elink_child.getFlag() & 3) == 1 && (elinkflag==0 || elinkflag==2)  ) ||
							((elink_child.getFlag() & 3) == 0 && elinkflag==2  ) ||
							(( (elink_child.getSDLModel().getLevel()< elinkObj.getSDLModel().getLevel())  && ((prio1 < 0) ? (prio1>=prio2)  : (prio1<=prio2)) )  )
							)
					{
						itrTab.previous();
						itrTab.add(elink_child);
						inserted=true;
						break;
					}
				}
				// No entry ranked after the child, so it goes to the tail.
				if(!inserted)
					clist.add(elink_child);
			}
		}
		return clist;
	}
	
	/**
	 *  Collects the children of an eLINK recursively into the given list.
	 *  @param parent eLINK whose children are collected
	 *  @param clist list to be filled
	 *  @return Elink Child list
	 */
	public List<Elink> getChidrenElinkList(Elink parent, List<Elink> clist){
		// Each level is first ordered by childrenList and then merged into clist depth-first, each
		// child's subtree being merged right after the child is placed.
		Iterator<Elink> iterElinks = childrenList( parent,new ArrayList<Elink>()  ).iterator();
		while (iterElinks.hasNext()) {
			Elink elinkObj=(Elink)iterElinks.next();
			if(elinkObj.isActive() && !elinkObj.getFlagOption(128)){
				if(clist!=null && !clist.isEmpty()){
					int elinkflag=elinkObj.getFlag() & 3;
					// While the parent is still in clist, a child with bits 1 goes just before it
					// and one with bits 0 replaces it. Example: clist [A] with children B (bits 1)
					// then C (bits 0) gives [B, A], then C is added before A and A removed, giving
					// [B, C]. Later bits-0 or bits-1 children of A are appended, since A is gone.
					if(clist.contains(parent) && elinkflag<2)
					{
						if(elinkflag==1)
						{
							clist.add(clist.indexOf(parent), elinkObj);
						}
						else if(elinkflag==0)
						{
							clist.add(clist.indexOf(parent), elinkObj);
							clist.remove(parent);
						}
					}else
						clist.add(elinkObj);
				}
				else
					clist.add(elinkObj);
				// The same list is passed down, and its returned value becomes the list to
				// continue with.
				if(elinkObj.getChildList().size()>0)
					clist=getChidrenElinkList(elinkObj, clist);
			}
		}
		return clist;
	}
	
	/**
	 * Like insertInList without the flag-bit rules. Long.MAX_VALUE counts as -1 on both sides, so
	 * two such entries compare equal and the new one goes first only if its SDL model level is
	 * lower.
	 */
	public void insertInListByPriority(List<Elink> clist, Elink newelink){
		if(newelink.getParent()==null || newelink.getParent().length()==0 )
		{
			clist.add(newelink);
			return;
		}
		ListIterator<Elink> itrElink = clist.listIterator();
		
		long prio1= newelink.getPriority() == Long.MAX_VALUE ? -1 : newelink.getPriority();
		
		while(itrElink.hasNext())
		{
			Elink elinkObj=itrElink.next();
			long prio2= elinkObj.getPriority() == Long.MAX_VALUE ? -1 : elinkObj.getPriority();
			
			if(!((prio1>=0 && prio1<prio2 ) ||
					(prio1<0 && prio1> prio2 ) 
					|| ((newelink.getSDLModel().getLevel()< elinkObj.getSDLModel().getLevel())  && ((prio1 < 0) ? (prio1 >= prio2) : (prio1 <= prio2)) )
					)   )continue;
			
				itrElink.previous();
				itrElink.add(newelink);
				return;
		}
		clist.add(newelink);
	}
	
	/**
	 * Returns the repository segment whose name matches ignoring case; otherwise a new segment is
	 * appended to the repository list and returned, so with isLazy false the result is never null.
	 * With isLazy true, a match already found yields null. A null or empty name sets no name on
	 * the new segment.
	 */
	public Segment findSegment(String segment, boolean isLazy)
	{
		Segment result=new Segment();
		if(segment!=null && segment.length()!=0)
			result.setName(segment);
		Iterator<Segment> segIter=aptioRepository.getSegments().iterator();
		while(segIter.hasNext()){
			Segment segObj=(Segment)segIter.next();
			if(result.getName()!=null && segObj.getName()!=null && result.getName().equalsIgnoreCase(segObj.getName()))
			{
				//if already found
				if(isLazy && segObj.found)
					return null;
				return segObj;
			}
		}
		aptioRepository.getSegments().add(result);
		return result;
	}
	
	/**
	 * return List of eLINKs whose type matches the type parameter
	 * @param type eLINK type to match, ignoring case
	 * @return the matching eLINKs
	 */
	public List<Elink> getElinksByType(String type){
		// Entries without a type never match; the result keeps main-list order.
		List<Elink> mEList=new ArrayList<Elink>();
		Iterator<Elink> itrElinks = aptioRepository.getELinks().iterator();
		while(itrElinks.hasNext()){
			Elink elinkObj = (Elink) itrElinks.next();
			if(elinkObj.getType()!=null && type.equalsIgnoreCase(elinkObj.getType())){
				mEList.add(elinkObj);
			}
		}
		return mEList;
	}
	
	/**
	 * Returns elink with corresponding elink name
	 * @param elinkName,parameter to be searched from elink object
	 * @param isLazy if true, returns the first matching eLINK that is not found yet
	 * @return the matching eLINK, preferring one that is not a successor
	 */
	public Elink getElinkByName(String elinkName, boolean isLazy){
		// Non-lazy: the first non-successor match wins, and if every match is a successor, the
		// last one is returned. Example: [X successor, Y, X successor] gives the last X. Lazy
		// ignores successor marks and returns the first match not yet found, else null.
		Elink lastelink=null;
		if(!isLazy && (elinkName==null || elinkName.isEmpty())) return lastelink;
		Iterator<Elink> itnElinks = aptioRepository.getELinks().iterator();
		while(itnElinks.hasNext()){
			Elink elinkObj = (Elink) itnElinks.next();
			if(elinkName.equalsIgnoreCase(elinkObj.getName())){
				if(isLazy){
					if(!elinkObj.isFound())
					{
						return elinkObj;
					}
				}else if(!isLazy){
					lastelink=elinkObj;
					if(!elinkObj.getFlagOption(128))
					{
						return elinkObj;
					}
				}
			}
		}
		return lastelink;
	}
	
	/**
	 * Returns elink with corresponding elink name and over riding component name matched
	 * @param elinkName,parameter to be searched from elink object
	 * @param isLazy if true, returns the first matching eLINK that is not found yet
	 * @param Overridingcomponent overriding component the eLINK must have, if given
	 * @return the matching eLINK, preferring one that is not a successor
	 */
	public Elink getElinkByName(String elinkName, boolean isLazy, String Overridingcomponent){
		// With a non-blank overriding component, only entries whose component equals it ignoring
		// case are candidates in non-lazy mode; a null or blank component falls back to the
		// two-argument rules. Lazy mode never looks at the component.
		Elink lastelink=null;
		if(!isLazy && (elinkName==null || elinkName.isEmpty())) return lastelink;
		Iterator<Elink> itnElinks = aptioRepository.getELinks().iterator();
		while(itnElinks.hasNext()){
			Elink elinkObj = (Elink) itnElinks.next();
			if(elinkName.equalsIgnoreCase(elinkObj.getName())){
				if(isLazy){
					if(!elinkObj.isFound())
					{
						return elinkObj;
					}
				}else if(!isLazy){
					if(Overridingcomponent!=null && Overridingcomponent.trim().length()>0){
						//process only when OverridingComponent matches or not specified
						if(Overridingcomponent.equalsIgnoreCase(elinkObj.getOverridingComponent())){
							lastelink=elinkObj;
							if(!elinkObj.getFlagOption(128))
							{
								return elinkObj;
							}
						}
					}else{
						lastelink=elinkObj;
						if(!elinkObj.getFlagOption(128))
						{
							return elinkObj;
						}
					}
				}
			}
		}
		return lastelink;
	}
	
	/**
	 * Depth-first search below currentElink for a child named parentName, ignoring case. Each
	 * child is re-resolved through getElinkByName, so the search descends into the preferred
	 * same-named entry's children. A null start returns false; parentName must be non-null.
	 */
	public boolean checkChild(Elink currentElink, String parentName)
	{
		if(currentElink==null || parentName.length()==0) return false;
		Iterator<Elink> lchild=currentElink.getChildList().iterator();
		while (lchild.hasNext()) {
			Elink tmpelink = (Elink) lchild.next();
			if(tmpelink.getName().equalsIgnoreCase(parentName))
				return true;
			else{
				//search the children of this child
				Elink currentChildElink=getElinkByName(tmpelink.getName(), false);
				if(checkChild(currentChildElink, parentName))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false when some main-list entry with elink's name already has elink's parent
	 * somewhere below it, so linking would close a cycle. Example: A is the parent of B, and a new
	 * A with parent B finds child B under A, so the result is false. Parentless entries always
	 * pass.
	 */
	public boolean recursionCheck(Elink elink)
	{
		//check for match elink with parent
		if(elink.getParent()==null || elink.getParent().isEmpty()) return true;
		
		Iterator<Elink> lparent=aptioRepository.getELinks().iterator();
		while (lparent.hasNext()) {
			Elink tmpelink = (Elink) lparent.next();
			// check for elinkName and parent matching
			if(elink.getName().equalsIgnoreCase(tmpelink.getName())){
				//for each get child list, iterate the list
				if(checkChild( tmpelink, elink.getParent()))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Identity comparison keeps the entry from matching itself; found and successor states are not
	 * considered.
	 */
	public Elink findInParentElinkList(Elink elink)
	{
		//find another parent eLINK with the same name
		Iterator<Elink> lparent=aptioRepository.getParentElinks().iterator();
		while (lparent.hasNext()) {
			Elink tmpelink = (Elink) lparent.next();
			if(tmpelink!=elink && tmpelink.getName().equalsIgnoreCase(elink.getName()) ){
				return tmpelink;
			}
		}
		return null;
	};
	
	/**
	 * Only logs, and every path returns true. For a child entry, it reports a recursive table
	 * invocation when a found, non-successor top-level entry of the same name has both low flag
	 * bits set. For a top-level entry, a second top-level entry of that name is a redefinition
	 * warning. Otherwise, if the entry's own low bits are 3, a found, non-successor duplicate
	 * anywhere in the main list is reported.
	 */
	public boolean validateTblFnct(int currentLineno, Elink elink)
	{
		Elink tmpelink=null;
		if(elink.getParent()!=null && !elink.getParent().isEmpty()){
			Iterator<Elink> lparent=aptioRepository.getParentElinks().iterator();
			while (lparent.hasNext()) {
				tmpelink = (Elink) lparent.next();
				if(!tmpelink.getFlagOption(128))
					if(tmpelink!=elink && tmpelink.isFound() && tmpelink.getName().equalsIgnoreCase(elink.getName()) ){
						if((tmpelink.getFlag() & 3) == 3){
		            		logger.log(tmpelink.getName()+"("+tmpelink.getSDLModel().getChild()+"): Recursive Table invocation.", aptioRepository.getProjectRoot()+tmpelink.getSDLModel().getChild(), currentLineno);
		            		return true;
						}
						
					}
			}
			return true;
		}
		
		/* a table redefinition is reported as a warning only */
		if( (tmpelink=findInParentElinkList(elink))!=null ){
			logger.log("Warning : "+tmpelink.getName()+"("+tmpelink.getSDLModel().getChild()+"): eLink table redefinition.", aptioRepository.getProjectRoot()+tmpelink.getSDLModel().getChild(), currentLineno);
        	return true;
		}
		/* check for a duplicated eLINK entry */
		if( (elink.getFlag() & 3)==3  ){
			Iterator<Elink> lelink=aptioRepository.getELinks().iterator();
			while (lelink.hasNext()) {
				tmpelink = (Elink) lelink.next();
				if(!tmpelink.getFlagOption(128))
					if(tmpelink!=elink && tmpelink.isFound() && tmpelink.getName().equalsIgnoreCase(elink.getName()) ){
		            		// Here the reported path is elink's own SDL file; the other messages
		            		// use the duplicate's file, all with currentLineno.
		            		logger.log(tmpelink.getName()+"("+tmpelink.getSDLModel().getChild()+"): eLINK entry redefinition.", aptioRepository.getProjectRoot()+elink.getSDLModel().getChild(), currentLineno);
		            		return true;
					}
			}
		}
		return true;
	}

	/**
	 * Successors are marked first, so when reloadElinks re-links each child, the parent lookup
	 * (which prefers non-successors) picks the surviving definition of a duplicated parent name.
	 */
	public void processElinkRules()
	{
		 applyElinkRule();
		 reloadElinks();
	}
	
	/**
	 * Rebuilds the top-level list and every child list from the main list in main-list order; each
	 * child is sorted in by insertInList.
	 */
	private void reloadElinks(){
		 clearParentChildLink();
		 Iterator<Elink> elinkIter=aptioRepository.getELinks().iterator();
		 while(elinkIter.hasNext()){
			 Elink tmpElink = (Elink) elinkIter.next();
			 addInList(tmpElink);
		 }
	}
	
	/**
	 * Empties the top-level list and each main-list entry's child list; the main list itself is
	 * untouched.
	 */
	private void clearParentChildLink()
	{
		 aptioRepository.getParentElinks().clear();
		 Iterator<Elink> elinkIterator=aptioRepository.getELinks().iterator();
		 while(elinkIterator.hasNext()){
			 Elink elink = (Elink) elinkIterator.next();
			 elink.getChildList().clear();
		 }
	}
	
	/**
	 * Returns the other eLINKs with exactly ignoreElink's name. The name cache is built from the
	 * main list only when empty, and applyElinkRule clears it first so it matches the list at that
	 * time. Keys are case-sensitive, so names differing only in case land in different buckets and
	 * are not returned.
	 */
	public Vector<Elink> getAllElinksByName(Elink ignoreElink){
		//preparing a cache list
		if(aptioRepository.mapList.isEmpty()){
			Iterator<Elink> iter = aptioRepository.getELinks().iterator();
			while (iter.hasNext()) {
				Elink tElink = (Elink) iter.next();
				if(aptioRepository.mapList.containsKey(tElink.getName())){
					aptioRepository.mapList.get(tElink.getName()).add(tElink);
				}
				else{
					Vector<Elink> tmpList=new Vector<Elink>();
					tmpList.add(tElink);
					aptioRepository.mapList.put(tElink.getName(), tmpList);
				}
			}
		}
		Vector<Elink> tempElinks = new Vector<Elink>();
		// ignoreElink's exact name must be a key, i.e. some main-list entry carried it when the
		// cache was built.
		Iterator<Elink> iter = aptioRepository.mapList.get(ignoreElink.getName()).iterator();
		while (iter.hasNext()) {
			Elink elink = (Elink) iter.next();
			if((elink!=ignoreElink) && ( elink.getName().equalsIgnoreCase(ignoreElink.getName()) ))
				tempElinks.add(elink);
		}
		return tempElinks;
	}
	
	/**
	 * Walks the main list circularly from the entry after currentElink and returns the first other
	 * entry of the same name, ignoring case, or null on getting back to currentElink. Example: in
	 * [A1, B, A2], starting from A2 wraps to index 0 and returns A1. An empty list gives null at
	 * once.
	 */
	public Elink nextElinkInList(Elink currentElink)
	{
		Elink tempElink=null;
		//index
		int i = aptioRepository.getELinks().indexOf(currentElink) + 1;
		//size of elinks
		int size = aptioRepository.getELinks().toArray().length;
		
		//check for index
		if (i >= size)
			i = 0;
		//looping over the end
		//get the list without current elink
		while (i <= (size - 1)) {
			tempElink = (Elink) aptioRepository.getELinks().get(i);
			if (tempElink == currentElink)
				return null;
			if (tempElink.getName().equalsIgnoreCase(currentElink.getName()))
				return tempElink;
			i = i + 1;
			if (i >= size)
				i = 0;
		}
		return null;
	}
	
	/**
	 * Marks with 0x80 each non-successor entry that has a same-named non-successor twin from a
	 * different SDL model object, with the same parent (ignoring case, or both null) and the same
	 * priority. Marked entries are skipped both as subject and as twin, so in a group of twins all
	 * but the last in list order get marked. Example: E1 is marked via E2, E2 via E3, and E3 sees
	 * only marked twins.
	 */
	private void applyElinkRule(){
		 // Clearing the cache makes getAllElinksByName rebuild it from the current main list.
		 aptioRepository.mapList.clear();
		 Iterator<Elink> elinkIterator=aptioRepository.getELinks().iterator();
		//iterator link will rotate from head to end of the elinks list
		while(elinkIterator.hasNext()){
			Elink elink = (Elink) elinkIterator.next();
			//skip eLINKs already marked as successor
			if(elink.getFlagOption(128))
				continue;
			Vector<Elink> tempElinks = getAllElinksByName(elink);
			if (tempElinks == null || tempElinks.isEmpty())
				continue;
			//if we found any elink with same name then we have to check for rules and success or failure
			Iterator<Elink> otherElinkIterator =tempElinks.iterator();
			while (otherElinkIterator.hasNext()) {
				Elink secondElink = (Elink) otherElinkIterator.next();
					if (!secondElink.getFlagOption(128) && secondElink!=elink ){
						if(!(secondElink == null || (secondElink.getSDLModel() == elink.getSDLModel()))){
								if((((secondElink.getParent() == null) && (elink.getParent() == null)) || ((secondElink.getParent() != null) && (elink.getParent() != null) && (secondElink.getParent().equalsIgnoreCase(elink.getParent()))))
									&& (secondElink.getPriority() == elink.getPriority())){
										//mark as successor
										elink.setFlag(elink.getFlag() | 0x80);
								}
							
					  }
				  }
			} 
		}
	}

	/**
	 * Runs three checks in turn: a warning for each child of an entry never found, segment checks
	 * when a kernel output is registered, and, in IDE runs of projects not typed AptioV, errors
	 * for Aptio5-only attributes. Only the last check throws.
	 */
	public void validateElink() {
		boolean isError = false;
		//Check for children contained in the parent list have input elinks in the list
		Elink elink=null, tmpElink=null;
		// for each parent element link object 
		Iterator<Elink> iterParent = aptioRepository.getELinks().iterator();
		while (iterParent.hasNext()) {
			elink = iterParent.next();
			// Each child of such an entry is warned about at the child's own file and line.
			if(!elink.isFound())//Parent not found
			{
				Iterator<Elink> lchild=elink.getChildList().iterator();
				//check each element of child elink object
				while (lchild.hasNext()) {
					tmpElink=lchild.next();
					logger.log("Warning: Parent of eLINK \"" + tmpElink.getName() + "\" is an undefined eLINK \"" + elink.getName() + "\"", aptioRepository.getProjectRoot() + tmpElink.getSDLModel().getChild(), tmpElink.getLineNumber());
				}
			}
		}
		//segments are checked only when kernel outputs are generated
		if(SDLProcessor.findInList(aptioRepository.getOutRegisters(), "EKERNEL_ASM")!=null||
			SDLProcessor.findInList(aptioRepository.getOutRegisters(), "EKERNEL_POST")!=null ||
			SDLProcessor.findInList(aptioRepository.getOutRegisters(), "EKERNEL_BOOT")!=null ){
			
			boolean segFlag=false;
			Iterator<Elink> iterElink = aptioRepository.getParentElinks().iterator();
			while(iterElink.hasNext()){
				elink = iterElink.next();
				if ( ((elink.getFlagOption(16))	|| 
						(elink.getFlagOption(32))	|| 
						(elink.getFlagOption(64))	) ){
					boolean emptySeg=false;
					Segment temp=null;
					// A missing segment name and an unresolvable segment both get a segment from
					// findSegment; only the unresolvable case sets segFlag, which adds the note
					// about default segment attributes.
					if((elink.getSegmentName()==null || elink.getSegmentName().length()==0))
					{
						logger.log("Warning : eLINK \"" + elink.getName() + "\": no Segment name specified.", aptioRepository.getProjectRoot() + elink.getSDLModel().getChild(), elink.getLineNumber());
						emptySeg=true;
					}
					else if (elink.getSegment()==null || !elink.getSegment().isFound() || getSegment(elink.getSegment())==null )
					{
						logger.log("Warning : eLINK \"" + elink.getName() + "\": reference to unknown SDL Segment \""+ elink.getSegmentName() +"\".", aptioRepository.getProjectRoot() + elink.getSDLModel().getChild(), elink.getLineNumber());
						emptySeg=true;
						segFlag=true;
					}
					if(emptySeg)
					{
						temp=findSegment(elink.getSegmentName(), false);
						elink.setSegment(temp);
					}
				}
			}
			if(segFlag)
				logger.log(Level.INFO, "Default Segment \"POST_CSEG\" attributes \"SEGMENT PARA PUBLIC 'CODE'\" will be used.");
		}
		
		// A null project type counts as empty, so it differs from AptioV and the attribute check
		// applies in IDE runs.
		String projectType = aptioRepository.getVebProject().getProjectType();
		if (projectType == null)
			projectType = "";
		if(aptioRepository.isIdeInvoke() && !projectType.equalsIgnoreCase("AptioV"))
		{
		String err_message = "";
		iterParent = aptioRepository.getELinks().iterator();	
		while(iterParent.hasNext()){
			elink = iterParent.next();	
			// Only the first offending entry is logged, checked for Type, then flag bit 0x1000,
			// then 0x800; the loop stops there and the exception follows.
			if(!(elink.getType() == null) && !(elink.getType().trim().length()<=0)){
				 
				err_message = "eLINK \"" + elink.getName() + "\": Type attribute can be used only in Aptio5 projects";
				logger.log(err_message, aptioRepository.getProjectRoot() + elink.getSDLModel().getChild(), elink.getLineNumber());
				isError=true;
				break;
			}
			else 
					if ((elink.getFlag() & 0x1000)== 0x1000) {
						err_message = "eLINK \"" + elink.getName() + "\": ElinkDSC attribute can be used only in Aptio5 projects";
						logger.log(err_message, aptioRepository.getProjectRoot() + elink.getSDLModel().getChild(), elink.getLineNumber());
						isError=true;break;
					}
					else if   ((elink.getFlag() & 0x800) == 0x800 ){
						err_message = "eLINK \"" + elink.getName() + "\": ElinkFDF attribute can be used only in Aptio5 projects";
						logger.log(err_message, aptioRepository.getProjectRoot() + elink.getSDLModel().getChild(), elink.getLineNumber());
						isError=true;break;
					}
		}
			if(isError == true){
			throw new SDLProcessException("Error occurred while validating Elinks", "");
			}
		}
	}
	
	/**
	 * Returns the stored segment that equals searchSegment, or null; validateElink uses it to
	 * confirm an eLINK's segment is registered in the repository.
	 */
	public Segment getSegment(Segment searchSegment)
	{
		int segIndex=aptioRepository.getSegments().indexOf(searchSegment);
		if(segIndex>=0 && segIndex<aptioRepository.getSegments().size())
			return (Segment)aptioRepository.getSegments().get(segIndex);
		else return null;
	}

	
	/**
	 * The repository and logger fields stay null until this runs.
	 */
	public void initialize(AptioRepository aptioRepositoryMain){
		aptioRepository=aptioRepositoryMain;
		logger = SDLLogger.getInstance(aptioRepository);
	}

	/**
	 * If another entry of the same name exists and the deleted one is not a successor, the other's
	 * 0x80 bit is cleared, and the deleted entry's children are appended to its child list without
	 * re-sorting.
	 */
	public void deleteElinkBranch(Elink currentElink) {
		Elink tmp_elink = null;
		tmp_elink = nextElinkInList(currentElink);
		//If elink is not a Successor 
		if(tmp_elink!=null ){
			if((currentElink.getFlag() & 0x80)== 0)
				tmp_elink.setFlag(tmp_elink.getFlag() & ~0x80);

			/* Now add all childrem to succeeding Elink */
			Iterator<Elink> iter = currentElink.getChildList().iterator();
			while (iter.hasNext()) {
				Elink e = (Elink) iter.next();
				tmp_elink.getChildList().add(e);
			}
		}

		//remove the children recursively, then the eLINK itself
		recursiveDelete(currentElink);
		deleteELink(currentElink);
	}
	
	/**
	 * Iterates a copy because deleteELink may remove each child from this very child list;
	 * subtrees go bottom-up, grandchildren before children.
	 */
	private void recursiveDelete(Elink parentElink){
		Iterator<Elink> iterLi=new ArrayList<Elink>(parentElink.getChildList()).iterator();
		while (iterLi.hasNext()) {
			Elink tmp_elink = (Elink) iterLi.next();
			//remove all its children
			recursiveDelete(tmp_elink);
			deleteELink(tmp_elink);
		}
	}
	
	/**
	 * Removes the entry from the top-level list in every case. Only if it is in the main list is
	 * it also detached by identity from its parent's child list (parent looked up by name,
	 * preferring a non-successor) and dropped from the main list. Returns whether it was in the
	 * main list.
	 */
	private boolean deleteELink(Elink parent_elink){
		//delete from global list
		aptioRepository.getParentElinks().remove(parent_elink);
		if(aptioRepository.getELinks().contains(parent_elink)){
			//parent if is there
			if(parent_elink.getParent() != null && !parent_elink.getParent().isEmpty()){
				//get the parent elink existing in the global list
				Elink tempElink = getElinkByName(parent_elink.getParent(),false);
				if(tempElink!=null)
				{
					Iterator<Elink> iterLi=tempElink.getChildList().iterator();
					while (iterLi.hasNext()) {
						Elink tmp_elink = (Elink) iterLi.next();	
						if(tmp_elink == parent_elink){
							// Breaking right after the removal keeps the iterator from advancing
							// over the changed list.
							tempElink.getChildList().remove(tmp_elink);
							break;
						}
					}
				}
        	}
			aptioRepository.getELinks().remove(parent_elink);
			return true;
		}else return false;
	}

	/**
	 * Detaches like deleteELink, then addElink re-inserts the entry, so its main-list position and
	 * parent link follow its current parent name and priority.
	 */
	public boolean reposition(Elink parent_elink){
		//delete from global list
		aptioRepository.getParentElinks().remove(parent_elink);
		if(aptioRepository.getELinks().contains(parent_elink)){
			//parent if is there
			if(parent_elink.getParent() != null && !parent_elink.getParent().isEmpty()){
				//get the parent elink existing in the global list
				Elink tempElink = getElinkByName(parent_elink.getParent(),false);
				if(tempElink!=null)
				{
					Iterator<Elink> iterLi=tempElink.getChildList().iterator();
					while (iterLi.hasNext()) {
						Elink tmp_elink = (Elink) iterLi.next();	
						if(tmp_elink == parent_elink){
							tempElink.getChildList().remove(tmp_elink);
							break;
						}
					}
				}
	    	}
			aptioRepository.getELinks().remove(parent_elink);
			addElink(parent_elink);
			return true;
		}else return false;
	}

	/**
	 * Unlike findSegment, never creates a segment: null when no name matches ignoring case.
	 */
	public Segment getSegByName(String sSeg){
		Iterator<Segment> listSegs = aptioRepository.getSegments().iterator();
    	while(listSegs.hasNext()){
    		Segment seg = (Segment)listSegs.next();
    		if(seg.getName()!=null && seg.getName().equalsIgnoreCase(sSeg))
    			return seg;
    	}
    	return null;
	}
	
	/**
	 * Matches case-sensitively: entries whose parent is sOldParent get sNewParent as their parent,
	 * and entries named sOldParent are renamed. Child lists and the top-level list are not rebuilt
	 * here.
	 */
	public void refreshParentNames(String sOldParent, String sNewParent){
		Iterator<Elink> listl = aptioRepository.getELinks().iterator();
		while(listl.hasNext()){
    		Elink tmp_elink = (Elink)listl.next();
    		if(sOldParent.equals(tmp_elink.getParent())){
    			tmp_elink.setParent(sNewParent);
    		}
    		if(sOldParent.equals(tmp_elink.getName())){
    			tmp_elink.setName(sNewParent);
    		}
    	}
	}

	/**
	 * Works in four passes over the repository lists: stale top-level entries, duplicates in the
	 * main list, entries named like old_elink and references to that name as parent, then
	 * re-adding old_elink.
	 */
	public void refreshParentNames(Elink old_elink,Elink new_elink)
	{
		boolean isRecordRemoved = false;
		String sOldDad = old_elink.getName();
		String sNewDad = new_elink.getName();
		boolean oldEmpty = false;
		boolean newEmpty = false;
		int index ;
		Elink pDadELink= null;
		Elink tmp_elink;
		Elink tmp_elink1;
		int pos,pos1,tempPos,size;
		if(old_elink.getParent()==null || old_elink.getParent().isEmpty())
			oldEmpty = true;
		if(new_elink.getParent()==null || new_elink.getParent().isEmpty())
			newEmpty = true;

		// && binds tighter than ||, so this runs when old_elink had a parent and new_elink has
		// none or a different one, ignoring case.
		if(!oldEmpty && newEmpty || !oldEmpty && !newEmpty && !old_elink.getParent().equalsIgnoreCase(new_elink.getParent())) {
			size =  aptioRepository.getParentElinks().size();
			for (index = 0; index < size; index++) {
				pDadELink = (Elink) aptioRepository.getParentElinks().get(index);
				if (pDadELink.getName().equalsIgnoreCase(old_elink.getName()) && old_elink.getParent().equalsIgnoreCase(pDadELink.getParent()) && pDadELink.getSDLModel().getChild().equalsIgnoreCase(old_elink.getSDLModel().getChild())) {
					// Decrementing both index and size makes the loop re-check the entry that
					// moved into the freed slot.
					aptioRepository.getParentElinks().remove(index--);
					size--;
				}
			}
		}
		// Duplicates share name and parent (ignoring case, or both null) and SDL file (getChild).
		// The one marked found is kept; if neither is found, the later one is kept.
		size = aptioRepository.getELinks().size();
		for (pos = 0; pos < size; pos++) {
			tmp_elink = (Elink) aptioRepository.getELinks().get(pos);
			tempPos=pos;
			// The inner loop reuses pos, so tempPos saves the outer position and pos is set back
			// to it afterwards.
			for (pos=pos+1; pos < size; pos++) {
				tmp_elink1 = (Elink) aptioRepository.getELinks().get(pos);
				if(tmp_elink1.getName().equalsIgnoreCase(tmp_elink.getName())
						&&
						((tmp_elink1.getParent() == null && tmp_elink.getParent() == null)
								||
								(tmp_elink1.getParent() != null
										&& tmp_elink.getParent() != null &&
										tmp_elink1.getParent().equalsIgnoreCase(tmp_elink.getParent()))
						)
						&&
						tmp_elink.getSDLModel().getChild().equalsIgnoreCase(tmp_elink1.getSDLModel().getChild())
						)
				{
					pos1 = aptioRepository.getELinks().indexOf(tmp_elink1);
					if (pos1 != -1)
					{
						if(tmp_elink.isFound())
						{
							isRecordRemoved = true;
							
							//RECORD IS DELETED
							aptioRepository.getELinks().remove(pos1);
							// After a removal tempPos is 0, and with the outer pos++ the scan
							// restarts at index 1.
							tempPos=0;
							size--;
							break;
						}
						else if(tmp_elink1.isFound())
						{
							pos1 = aptioRepository.getELinks().indexOf(tmp_elink);
							isRecordRemoved = true;
							//RECORD IS DELETED
							aptioRepository.getELinks().remove(pos1);
							tempPos=0;
							size--;
							break;
						}
						else
						{
							pos1 = aptioRepository.getELinks().indexOf(tmp_elink);
							isRecordRemoved = true;
							//RECORD IS DELETED
							aptioRepository.getELinks().remove(pos1);
							tempPos=0;
							size--;
							break;
						}
					}
				}
			}
			pos=tempPos;
		}//for pos = 0

		// Removes parentless entries named like old_elink from the same SDL model name. Entries
		// from that model whose parent is exactly old_elink's name, except new_elink, move under
		// new_elink's name.
		size = aptioRepository.getELinks().size();
		for (pos = 0; pos < size; pos++) {
			tmp_elink = (Elink) aptioRepository.getELinks().get(pos);

			if(sOldDad.equalsIgnoreCase(tmp_elink.getName()) && tmp_elink.getSDLModel().getName().equals(old_elink.getSDLModel().getName())
					&& (tmp_elink.getParent()==null || tmp_elink.getParent().isEmpty())
					&& (pos1 = aptioRepository.getELinks().indexOf(tmp_elink)) != -1)
			{
				isRecordRemoved = true;
				//RECORD IS DELETED
				aptioRepository.getELinks().remove(pos1);
				// Stepping back keeps the loop from skipping the entry that slid into the removed
				// slot.
				if(pos==pos1)
				{
					pos--;
				}
				size--;
			}
			else if(tmp_elink.getParent()!=null && sOldDad.equals(tmp_elink.getParent()) && tmp_elink.getSDLModel().getName().equals(old_elink.getSDLModel().getName())&&tmp_elink!=new_elink)
			{
				tmp_elink.setParent(sNewDad);
			}
		}//for pos = 0

		// insertInList appends a parentless entry, so old_elink returns at the tail of the main
		// list.
		if((old_elink.getParent()==null || old_elink.getParent().isEmpty()) && isRecordRemoved)
		{
			insertInList(aptioRepository.getELinks(), old_elink);
		}
	}
}
