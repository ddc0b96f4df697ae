package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.ALFAStructuralIntegrityException;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.Classifiable;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Misc;
import com.obbera.basic.Validate;
import com.obbera.fields.PropertyListField;
import com.obbera.gui.Status;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryImpl extends AObjImpl implements Category 
{
	
	/**
	 * One shared instance made by the no-argument constructor is registered with the manager.
	 * getAlfaType returns it for every CategoryImpl, so it stands for the type rather than any
	 * real category.
	 */
	private static final Category SAMPLE = 
	  (Category) AlfaManagerImpl.addSample(new CategoryImpl());
	
    /**
     * Super categories for each tree that this Category works in.
     */
	private List _pcatmap;
	
    /**
     * Collection of ClassificationTree(s) that this Category belongs to.
     */
    private List _trees;
    
    /**
     * Collection of Classifieds that this Category is applied to.  Not a DB
     * field, so it is set on db fetch.
     */
    private transient List _classifiables;
    
    /**
     * The list of ClassificationTree sub categories of this ClassificationTree category.
     * Defaults to an empty list.
     */
    private List _sub_cats;

    /**
     * The list of super categories of this ClassificationTree category.
     * Defaults to an empty list.
     */
    private List _super_cats;
    
    /**
     * Default, do nothing constructor.
     */
    protected CategoryImpl() 
    {
    	// Every list starts empty, so _pcatmap and _trees both have size 0 and pass
    	// ensurePCatMapIntegrity.
    	_trees = new ArrayList();
        _pcatmap = new ArrayList();
        _classifiables = new ArrayList();
        _sub_cats = new ArrayList();
        _super_cats = new ArrayList();
    }
    
    protected CategoryImpl(String uuid)
    {  
      super(uuid);
      _trees = new ArrayList();
      _pcatmap = new ArrayList();
      _classifiables = new ArrayList();
      _sub_cats = new ArrayList();
      _super_cats = new ArrayList();
    }
      

    /**
     * Constructs a Category in the given tree, with an empty list of parents
     * for that tree.
     * @param name the name of the Category
     * @param tree the ClassificationTree this Category belongs to
     * @param process_events passed on to the constructor support
     */
    protected CategoryImpl(String name, ClassificationTree tree, boolean process_events)
    {
      super(name, false);
      Validate.notNull(tree, "tree", false);
      _trees = new ArrayList();
      _trees.add(tree);
      _pcatmap = new ArrayList();
      _classifiables = new ArrayList();
      _sub_cats = new ArrayList();
      _super_cats = new ArrayList();
      // _pcatmap is index-parallel to _trees: entry i lists this Category's parents in
      // _trees.get(i). The single tree gets an empty parent list so both sizes are 1.
      List new_p_cat_list = new ArrayList(1);
      _pcatmap.add(new_p_cat_list);
      
      // This runs only after every list exists.
      constructorSupport(true, process_events);
    }
    
     static Persistent getSampleInstance() {
      return SAMPLE;
    }
    
    public Persistent getAlfaType() {
      return SAMPLE;
    }
        
    public boolean primDelete() 
    {
    	GeneralUtils.ensureNotDeletionInProgress(this);
    	return primDeleteHelper(false);
    }
    
    /**
     * This is a support hook to provide a graceful delete when this object is deleted as part
     * of a delete from a subclass.
     */
    protected boolean primDeleteSubclass()
    {
      return primDeleteHelper(true);
    }
    
    private boolean primDeleteHelper(boolean subclass)
    {
      // A second delete returns false and repeats none of the unlinking.
      if (isState(LifeState.DELETED))
        return false;
      
      // The state is set before the event and the unlinks, so they all see this object as being
      // deleted.
      setState(LifeState.DELETION_IN_PROGRESS);
      
      // The delete event only needs to be fired at the subclass level.
      if (!subclass) {
        fireDeleteEvent(); // Tell the manager that this object is being deleted.
      }
      
      /*
      A side effect of this unlink is to remove this Category from the map that it
      has in some of its Classifieds.
      */
      List my_classifiables = Misc.copyList(_classifiables);
      // The loop works over a copy, so removeCategory may shrink _classifiables without
      // disturbing this loop.
      for (int i=0; i<my_classifiables.size(); i++) {
        ClassifiableInternal clas = 
          (ClassifiableInternal) my_classifiables.get(i);
        clas.removeCategory(this);
      }

      // The loop works over a copy because removeSubCategoryConnection removes entries from
      // _sub_cats.
      List my_subs = Misc.copyList(_sub_cats);
      for (int i=0;i<my_subs.size(); i++) {
        CategoryImpl cat = (CategoryImpl) my_subs.get(i);
        removeSubCategoryConnection(cat);
      }
      
      // The unchecked primGetSuperCategories is used so that a _pcatmap already out of step with
      // _trees does not throw partway through a delete.
      List my_supers = primGetSuperCategories(null);
      for (int i=0; i<my_supers.size(); i++) {
        CategoryImpl cat = (CategoryImpl) my_supers.get(i);
        cat.removeSubCategoryConnection(this);
      }
      
      /*
      Check every tree this Category belongs to.  In the case that this Category
      is the root of a tree, its root should be set to null.
      */
      List my_trees = Misc.copyList(_trees);
      for (int i=0; i<my_trees.size(); i++) {
      	 ClassificationTree tree = (ClassificationTree) my_trees.get(i);
      	 if (tree.getTreeRoot() == this)
      	   ((ClassificationTreeImpl) tree).setTreeRoot(null);
      }
      // Both lists are cleared together, so their sizes stay equal at 0.
      _trees.clear(); // Get rid of the straggling tree references.
      _pcatmap.clear();
      
      return super.primDeleteSubclass();
    }
    
    /**
     * If a null input is passed this will bring back every classifiable attached
     * to this Category in well, every tree!
     * @param tree, if null "all" Classifiables are returned
     * @return a copy of the Classifications this Category is attached to
     * @exception DeletionInProgressException if Category is being deleted.
     */
    public List getClassifiables(ClassificationTree tree) 
    {
      GeneralUtils.checkNormalOrProxy(this);
      if (tree == null)
      	return Misc.copyList(_classifiables);
      else
      	return primFindClassifiables(tree);
    }

    /**
     * If a null input is passed this will bring back every classifiable attached
     * to this Category in well, every tree!
     * @param tree, if null "all" Classifiables are returned
     * @return a direct reference to the Classifiables this Category is attached to
     * @exception DeletionInProgressException if Category is being deleted.
     */
    public List getClassifiablesDangerously(ClassificationTree tree) 
    {
      GeneralUtils.checkNormalOrProxy(this);
      if (tree == null)
        return _classifiables;
      else
        return primFindClassifiables(tree);
    }

    private List primFindClassifiables(ClassificationTree tree) 
    {
      List results = new ArrayList();
      for (int i=0;i<_classifiables.size();i++) {
        Classifiable clas = (Classifiable) _classifiables.get(i);
        // Membership in _classifiables alone is not enough. The Classifiable must also hold this
        // Category under the given tree.
        if (clas.hasCategory(this,tree)) {
          results.add(clas);
        }
      }
      return results;
    }

    /**
     * @return the ClassificationTree(s) this ClassificationTree Category belongs to
     */
    public List getClassificationTrees()
    {
      GeneralUtils.checkNormalOrProxy(this);
      return Misc.copyList(_trees);
    }

    /**
     * @return the ClassificationTree(s) this ClassificationTree Category belongs to
     */
    
    public List getClassificationTreesDangerously()
    {
      GeneralUtils.checkNormalOrProxy(this);
      return _trees;
    }

    public boolean belongsToClassificationTree(ClassificationTree tree) {
      GeneralUtils.checkNormalOrProxy(this);
      if (tree == null)
        return false;
      
      // A null tree gives false rather than matching a null entry.
      return _trees.contains(tree);
    }
    
    /**
    * @param tree ClassificationTree to pull the super categories of (optional)
    */
    public List getSuperCategories(ClassificationTree tree)
    {
      GeneralUtils.checkNormalOrProxy(this);
      ensurePCatMapIntegrity();
      return primGetSuperCategories(tree);
    }
    
    
    private List primGetSuperCategories(ClassificationTree tree){
      if (tree == null)
        return Misc.copyList(_super_cats);
      else {
        // The position in _trees selects the matching _pcatmap entry. A tree this Category is not
        // in gives a new empty list.
        int which_tree = _trees.indexOf(tree);
        if (which_tree >= 0)
          return Misc.copyList((List)_pcatmap.get(which_tree));
        else
          return new ArrayList(0);
      }
    }
    
    /**
     * @param tree ClassificationTree to pull the super categories of (optional)
     * @return a direct reference to the super categories list
     * @throws DeletionInProgressException if Category is being deleted.
     */
    public List getSuperCategoriesDangerously(ClassificationTree tree)
    {
      GeneralUtils.checkNormalOrProxy(this);
      if (tree == null) {
        // This is the live union of parents across all trees, returned without the size check done
        // for a specific tree.
        return _super_cats;        
      }
      else {
        ensurePCatMapIntegrity();
        int which_tree = _trees.indexOf(tree);
        if (which_tree >= 0)
          return (List)_pcatmap.get(which_tree);
        else
          return new ArrayList(0);
      }
    }
    
    private void ensurePCatMapIntegrity() {
      // A size mismatch means tree indexes no longer line up with parent lists, and every lookup
      // by indexOf would read the wrong entry.
      if (_pcatmap.size() != _trees.size()) {
        String msg = "Found '"+this.getLabel()+"' with a pcatmap of size "+_pcatmap.size()+" and a tree size of "+_trees.size();
        GeneralUtils.throwALFAStructuralIntegrityException(msg);
      }
    }

    /**
     * Provides resolution of categories to a desired tree. This is done so that
     * screwy category joins to sub categories can be resolved by choosing to look at
     * one tree at a time.
     * This tree setting also works when the sub category is common to both old and new
     * tree, it knows which super categories belong to what tree and can show fully
     * separated or common categories in this ugly case.
     * @param tree the ClassificationTree to pull the subcats of, if null "all"
     * @return list of sub categories that belong to this tree
     */
    public List getSubCategories(ClassificationTree tree)
    {
      GeneralUtils.checkNormalOrProxy(this);
      if (tree == null)
        return Misc.copyList(_sub_cats);
      else
        return computeMyChildren(tree);
    }

    /**
     * Provides resolution of categories to a desired tree. This is done so that
     * screwy category joins to sub categories can be resolved by choosing to look at
     * one tree at a time.
     * @param tree the ClassificationTree to pull the subcats of, if null "all"
     * @return direct reference to list of sub categories that belong to this tree
     * @throws DeletionInProgressException if Category is being deleted.
     */
    public List getSubCategoriesDangerously(ClassificationTree tree)
    {
      GeneralUtils.checkNormalOrProxy(this);
      
      if (tree == null)
        return _sub_cats;
      else
        return computeMyChildren(tree);
    }

    private List computeMyChildren(ClassificationTree tree) 
    {
      List match_list = new ArrayList();
      for (int i=0;i<_sub_cats.size();i++) {
        CategoryImpl s_cat = (CategoryImpl) _sub_cats.get(i);
        // A sub counts only if this Category is its parent in the given tree. _sub_cats is the
        // union over all trees.
        if (s_cat.hasParentCategory(this,tree)) {
          match_list.add(s_cat);
        }  
      }
      return match_list;
    }

    
    
    /**
     * @return the full tree of sub categories for this Category starting at this
     * Category
     */
    public Set getSubTree(ClassificationTree tree) 
    {
      Set tree_set = new HashSet();
      primGetSubTree(tree_set,tree); // R E C U R S I O N !
      return tree_set;
    }
    
    private void primGetSubTree(Set accumulator, ClassificationTree tree) 
    {
      List sub_cats = getSubCategoriesDangerously(null);
      for (int i=0;i<sub_cats.size();i++) {
        CategoryImpl s_cat = (CategoryImpl) sub_cats.get(i);
        // The accumulator stops revisiting a category reached by two paths, and also stops cycles.
        // A null tree follows every sub link.
        if ( !accumulator.contains(s_cat) && (tree==null || s_cat.hasParentCategory(this,tree) )) {
          accumulator.add(s_cat);
          // R E C U R S I O N !
          s_cat.primGetSubTree(accumulator,tree);
        }
      }
    }
    
    public boolean hasDecendentCategory(Category sub_cat, ClassificationTree tree)
    {
      GeneralUtils.checkNormalOrProxy(this);
      if (sub_cat == null)
        return false;
      
      CategoryImpl sub;
      for (int i=0;i<_sub_cats.size();i++) {
        sub = (CategoryImpl) _sub_cats.get(i);
        // hasParentCategory is false for a null tree, so with a null tree this returns false.
        if (sub.hasParentCategory(this,tree)) {
          if (sub == sub_cat)
            return true;
          else if (sub.hasDecendentCategory(sub_cat, tree))
            return true; /* R E C U R S I O N ! */
        }
      }
      return false;
    }
    
    public boolean hasSubCategory(Category sub_cat, ClassificationTree tree)
    {
      GeneralUtils.checkNormalOrProxy(this);
      if (sub_cat == null)
        return false;
      
      CategoryImpl sub;
      for (int i=0;i<_sub_cats.size();i++) {
        sub = (CategoryImpl)_sub_cats.get(i);
        // A null tree always gives false here for the same reason.
        if (sub.hasParentCategory(this, tree) && (sub == sub_cat))
            return true;
      }
      return false;
    }
    
    
    /**
     * MUST BE PROTECTED FOR SAFETY! (This prevents an accidental getCatObjImpl().linkClassifiable(foo) which would make a bad data set.)
     * Does an atomic link b/w this Category and a Classifiable
     * @param cl the Classifiable to link
     * @return true is the Classifiable was linked
     */
    protected boolean primLinkClassifiable(Classifiable cl) 
    {
      // A duplicate is refused and returns false, so each Classifiable appears at most once.
      if (_classifiables.contains(cl))
        return false;
      _classifiables.add(cl);
      return true;
    }


    /**
     * The following should only be called by Classifiable due to the integrity of 
     * the map.
     * Does an atomic unlink b/w this Category and a Classifiable
     * @param cl the Classifiable to unlink
     * @return true is the Classifiable was unlinked
     * @exception IllegalArgumentException if input is null
     */
     protected boolean primUnlinkClassifiable(Classifiable cl) 
     {
       Validate.notNull(cl,"cl",false);
       // Only the first occurrence is removed. An absent Classifiable returns false.
       return _classifiables.remove(cl);
     }
     
  // ================ D A N G E R   Z O N E ========================
  // ================ D A N G E R   Z O N E ========================
  // ================ D A N G E R   Z O N E ========================
  /**
   * MUST only be called by a ClassifiableInternal!!!!!
   */
  protected boolean removeTree(ClassificationTree tree, boolean delete) 
  {
    int which_tree = _trees.indexOf(tree);
    if (which_tree >= 0) {
    // The entry is emptied before the tree is unlinked, while which_tree still indexes both lists.
    List p_cat_list = (List) _pcatmap.get(which_tree);
    p_cat_list.clear();
    }
    
    boolean ret_val = GeneralUtils.primUnlinkPersistWithDirtyTrigger(this, tree, _trees);
    // The entry is removed only when the tree really was unlinked, so the two lists shrink
    // together.
    if (ret_val && (which_tree >=0)) {
      _pcatmap.remove(which_tree);
    }
    
    ensurePCatMapIntegrity();
    
    // With delete set, losing the last tree deletes this Category.
    if (_trees.isEmpty() && delete)
      primDelete();
    
    return ret_val;
  }
    
  protected boolean addTree(ClassificationTree parent_tree, ClassificationTree new_tree, Collection acceptable_parents)
  {
    boolean ret_val = false;
    if (primAddTree(new_tree))
    {
    	// This uses the unchecked getter because _trees already has new_tree but _pcatmap does not
    	// yet have its entry. getSuperCategories would throw on that size mismatch. A null
    	// parent_tree yields all super categories.
    	List new_p_cat_entry = primGetSuperCategories(parent_tree);

    	List correct_entry = new ArrayList(new_p_cat_entry.size());
    	for (int i=0; i<new_p_cat_entry.size(); i++)
    	{
        Category parent = (Category) new_p_cat_entry.get(i);
        // Only parents in acceptable_parents carry into the new tree. For example, parents [P, Q]
        // with only P acceptable give the entry [P].
        if (acceptable_parents.contains(parent))
          correct_entry.add(parent);
    	}
      // This entry must land at the same index as new_tree in _trees.
      _pcatmap.add(correct_entry);
      ret_val = true;
    }
    else
    {
      int which_tree = _trees.indexOf(new_tree);
      List p_cat_list = (List) _pcatmap.get(which_tree);
      List new_p_cat_entries = getSuperCategories(parent_tree);
      
      for (int i=0; i<new_p_cat_entries.size(); i++)
      {
    	Category parent = (Category) new_p_cat_entries.get(i);
        // Parents already listed or not acceptable are skipped. ret_val is true only if at least
        // one was added.
        if (!p_cat_list.contains(parent) && acceptable_parents.contains(parent))
        {
        	p_cat_list.add(parent);
        	ret_val = true;
        }
      }
    }

    return ret_val;
  }
  

/**
     * Links the given tree to this Category's tree list.
     * @return true if the tree was not already linked
     */
    private boolean primAddTree(ClassificationTree tree) 
    {
      return GeneralUtils.primLinkPersistWithDirtyTrigger(this, tree, _trees);
    }

     /**
      * Does the full work of connecting two Categories. This is for the creation of the 
      * tree path b/w two Categories. Override carefully; this relationship is 
      * hairy.
      * @param sub_cat the Category that this Category is becoming a super of
      * @param tree the ClassificationTree the connection is made in
      * @return true if this Category was newly linked as a super category of sub_cat
      */
      public boolean connectSubCategory(CategoryImpl sub_cat, 
      ClassificationTree tree) 
      {
      /*
      I am clear to link this sub. 
      The sub cat information has to be maintained at all times.
      */
      primLinkSubCategory(sub_cat);
      // This must come before primFullyLinkSuperCategory, which looks the tree up in the sub's
      // _trees. When the tree is new to the sub, the sub's _pcatmap is one entry short, and that
      // shortfall makes primFullyLinkSuperCategory append a fresh entry.
      sub_cat.primAddTree(tree); // Does the necessary check if this is needed.
      boolean ret_val = sub_cat.primFullyLinkSuperCategory(this, tree);
      return ret_val;
    }
    
   
    /**
  * The insane ones.  When a sub cat is removed (logically deleted) the info
  * does not go away! Then the same category can be added to another tree and all its
  * junk is still there.
   */
  private boolean restoreSubCategoryConnection(CategoryImpl sub_cat)
  {
    primLinkSubCategory(sub_cat);
    // Only the flat sub and super lists are linked here. restore builds _pcatmap separately
    // afterwards.
    return sub_cat.primLinkSuperCategory(this);
  }
  
  private boolean removeSubCategoryConnection(CategoryImpl sub_cat)
  {
	// The per-tree entries for this parent are removed in every tree before the flat links, so no
	// _pcatmap entry names a parent missing from _super_cats.
	sub_cat.removePCatMapEntries(this);
	primUnlinkSubCategory(sub_cat);
    return sub_cat.primUnlinkSuperCategory(this);
  }
  
    /**
     * Unlinks this Category from a super Category.  Note, override with caution as 
     * the sub category relationship is hairy!  The delete on the Category 
     * link map is set because this method can be called by a Category for
     * removing a ClassificationTree.
     * @return true if Category was removed.
     * @param super_cat the super Category to unlink
     */
    protected boolean disconnectSuperCategory(CategoryImpl super_cat, ClassificationTree tree, boolean delete)
    {
      if (super_cat == null)
        return false;
     
      int which_tree = _trees.indexOf(tree);
      // A tree this Category is not in leaves everything unchanged and returns false.
      if (which_tree < 0) // Major problem, does not belong to this tree!
        return false;
        
      List p_cat_list = (List) _pcatmap.get(which_tree);
      boolean removed = GeneralUtils.primUnlinkPersistWithDirtyTrigger(this, super_cat, p_cat_list);
      if (!removed)
        return false;
      
      // With delete set, losing the last parent in this tree removes this Category from that tree.
      // The flat links are left to that removal.
      if (p_cat_list.isEmpty() && delete) {
        tree.removeCategory(this);
        return true;
      }
      
      // Check all pcat maps for existing Category connections.
      if (!hasParentConnections(super_cat)) {
        super_cat.primUnlinkSubCategory(this);
        primUnlinkSuperCategory(super_cat);
      }
      
      
      return true;
    }
    
    private boolean hasParentConnections(Category parent_cat)
    {
      for (int i=0; i<_pcatmap.size(); i++) {
        List pcatmap_entry = (List) _pcatmap.get(i);
        if (pcatmap_entry.contains(parent_cat))
          return true;
      }
      
      return false;
    }
      
    /**
     * Tells the caller if this Category has the given parent in the given tree.
     * @param parent_cat the parent Category to check
     * @param tree the ClassificationTree to check in
     * @return true if parent_cat is a parent of this Category in tree
     */
    protected boolean hasParentCategory(Category parent_cat, ClassificationTree tree)
    {
      // indexOf(null) finds no tree, so a null tree gives false.
      int which_tree = _trees.indexOf(tree);
      if ((which_tree>=0) && 
      ((List)_pcatmap.get(which_tree)).contains(parent_cat))
        return true;
        
      return false;
    }
    
    /**
     * Add PCat entries for objects matching a specific category
     * @param new_parent the new parent Category
     * @param match_cat the matching Category - elements in parent cat map matching this category will be also
     * 		  provided with the new_parent
     */
    public void addPCatMapEntriesForMatchingCat(Category new_parent, Category match_cat)
    {
      List pcatmap_entry;
      for (int i=0; i<_pcatmap.size(); i++) {
          pcatmap_entry = (List)_pcatmap.get(i);
          // This is applied in every tree whose entry holds match_cat, without adding a duplicate
          // of new_parent.
          if (pcatmap_entry.contains(match_cat) && !pcatmap_entry.contains(new_parent))
          {  
        	  pcatmap_entry.add(new_parent);
          }
      }
    }
    
    
    /**
     * Remove ALL PCat entries for the supplied parent category
     * @param parent_cat the parent Category to remove
     * @return true if one or more entries were removed
     */
    protected boolean removePCatMapEntries(Category parent_cat)
    {
      List pcatmap_entry;
      boolean ret_val = false;
      for (int i=0; i<_pcatmap.size(); i++) {
        pcatmap_entry = (List)_pcatmap.get(i);
        // Each entry holds a parent at most once when the link helpers add it, so one remove per
        // entry clears it.
        if (pcatmap_entry.remove(parent_cat))
          ret_val = true;
      }
      return ret_val;
    }
    
    /**
     * Magic subroutine to keep the sub/super cat db writing done in sync.
     * @return true if the input category was not in this categories list
     * @param sub_cat the category to add
     */
    private boolean primLinkSubCategory(Category sub_cat)
    {
      return GeneralUtils.primLinkPersistWithDirtyTrigger(this, sub_cat, _sub_cats);
    }
    
    /**
     * Magic subroutine to keep the sub/super cat logic in sync.
     * @return true if the input category was not in this categories list
     * @param super_cat the category to add
     */
    private boolean primLinkSuperCategory(Category super_cat)
    {
      return GeneralUtils.primLinkPersistWithDirtyTrigger(this, super_cat, _super_cats);
    }
    
    /**
     * Magic subroutine add an element to the pcatmap and the supercategories list.
     * @return true if the category was added to the supercategories list
     * @param super_cat the category to add
     */
    private boolean primFullyLinkSuperCategory(Category super_cat, ClassificationTree tree)
    {
      int which_tree = _trees.indexOf(tree);
      if (which_tree < 0)
        Status.logFatalError("primFullyLinkSuperCategory: ClassificationTree '"+
        	tree.getLabel()+"' was not of Category '"+this.getLabel()+"'.");
      // A pcatmap that is out of step with the trees gets a new entry for the
      // added tree.
      if (_pcatmap.size() != _trees.size()) 
      {
        List new_p_cat_list = new ArrayList(1);
        new_p_cat_list.add(super_cat);
        _pcatmap.add(new_p_cat_list);
      }
      else
      {
        List p_cat_list = (List) _pcatmap.get(which_tree);
        
        if (! p_cat_list.contains(super_cat)) {
          p_cat_list.add(super_cat);
        } else {
        	// A repeat parent is logged and not added twice. The flat link below still runs.
        	GeneralUtils.log("Warning! '"+super_cat.getLabel()+"' is already a parent of '"+this.getLabel()+"'.");
        }
      }

      return GeneralUtils.primLinkPersistWithDirtyTrigger(this, super_cat, _super_cats);
    }
     
    
    /**
     * Magic subroutine to keep the sub/super cat logic in sync.
     * @return true if the input category existed in the sub_cats list
     * @param sub_cat the category to remove
     */
    private boolean primUnlinkSubCategory(Category sub_cat)
    {
      return GeneralUtils.primUnlinkPersistWithDirtyTrigger(this, sub_cat, _sub_cats);
    }
    
    /**
     * Magic subroutine to keep the sub/super cat logic in sync.
     * @return true if the input category existed in the super_cats list
     * @param super_cat the category to remove
     */
    private boolean primUnlinkSuperCategory(Category super_cat)
    {
      return GeneralUtils.primUnlinkPersistWithDirtyTrigger(this, super_cat, _super_cats);
    }
  // ================ D A N G E R   Z O N E ========================
  // ================ D A N G E R   Z O N E ========================
  // ================ D A N G E R   Z O N E ========================
    /**
     * States if this Category is classifying the root of the given tree.
     * @param tree the ClassificationTree to check
     * @return true if Category is the root of the given tree
     * @exception IllegalArgumentException if input is null
     * @exception AbbyNormalException if this Category is being deleted
     */
    public boolean isRoot(ClassificationTree tree)
    {
      GeneralUtils.checkAbbyNormal(this);
      Validate.notNull(tree,"tree",false);
      
      // The root test is by identity.
      return tree.getTreeRoot() == this;
    }
  
    /**
     * States if this Category is a leaf or not.
     * @param tree ClassificationTree to check
     * @return true if this Category is a leaf node in the given tree
     * @exception IllegalArgumentException if input is null
     * @exception AbbyNormalException if this Category is being deleted
     */
    public boolean isLeaf(ClassificationTree tree)
    {
      GeneralUtils.checkAbbyNormal(this);
      Validate.notNull(tree,"tree",false);
      
      return primIsLeaf(tree);
    }
    
    /**
     * Internal "quick" access to see if this category is a leaf or not.
     * @param tree the tree to check
     * @return true if this Category is a leaf in the given tree
     */
    protected boolean primIsLeaf(ClassificationTree tree) 
    {
      
      // A Category not in the tree is reported as not a leaf there.
      if (!belongsToClassificationTree(tree))
        return false;
      
      for (int i=0;i<_sub_cats.size();i++) {
        // A sub counts as a child only if it lists this Category as a parent in this tree.
        if ( ((CategoryImpl) _sub_cats.get(i)).hasParentCategory(this,tree) )
          return false;
      }
      return true;
    }


  public boolean restore(PropertyListField values)
  {
    Validate.notNull(values, "values", false); // Can't be null!
    GeneralUtils.ensureProxy(this);
    
    /*
    The following should never happen in the data store set.  A tree that
    appears twice is a major problem.
    */
    List trees = 
      (List) PersistUtils.restoreRequiredReferences(values,"trees",this);
    for (int i=0;i<trees.size();i++) {
    ClassificationTreeImpl tree = (ClassificationTreeImpl) trees.get(i);
      // A tree listed twice would make indexOf find only its first position and break the index
      // pairing with _pcatmap.
      if (_trees.contains(tree)) { // Uggghhh!
        String msg = "Found a Category "+this.getUUID()+
          " with the same tree "+tree.getUUID()+" appearing twice!";
        throw new ALFAStructuralIntegrityException(msg);
      } else {
        _trees.add(tree);
      }
    }
      
      /*
      This needs to be both sides pulls because the data has be clean before iterating.
      */
      List sub_cats = 
        (List) PersistUtils.restoreReferences(values,"subcategories", this);
      CategoryImpl sub_cat;
      for (int i=0;i<sub_cats.size();i++) {
        sub_cat = (CategoryImpl) sub_cats.get(i);
        // Subs are linked from this side, then supers from theirs, so both sides' flat lists agree
        // before _pcatmap is built.
        restoreSubCategoryConnection(sub_cat);
      }
      List super_cats = 
        (List) PersistUtils.restoreReferences(values,"supercategories", this);
      CategoryImpl super_cat;
      for (int i=0;i<super_cats.size();i++) {
        super_cat = (CategoryImpl) super_cats.get(i);
        super_cat.restoreSubCategoryConnection(this);
      }
      
      List parent_cat_maps = 
        (List) PersistUtils.restoreReferences(values, "pcatmaps", this);
      if (parent_cat_maps.isEmpty()) {
        if (mustSaveParentCategoryInfo()) {}
        // Without saved maps, every tree gets the full super list. That reproduces exactly what
        // save skips when mustSaveParentCategoryInfo is false.
        _pcatmap = constructParentCategoryMap(_trees.size(), super_cats);
      } else {
        _pcatmap = Misc.copyList(parent_cat_maps);
      }
      ensurePCatMapIntegrity();
    
    return super.restore(values);
  }

  /**
   * Returns a new parent category list, all entries have the same list of parents.
   * @param num_trees the number of entries to build
   * @param super_cats List of CategoryImpl
   * @return List of Lists of CategoryImpl
   */
  private List constructParentCategoryMap(int num_trees, List super_cats) {
	  List pcatmap = new ArrayList(num_trees);
      for (int i=0; i<num_trees; i++)
      	pcatmap.add(Misc.copyList(super_cats));
      return pcatmap;
	}

  /**
   * This check states that the tricky pcat map logic may be required.  The 
   * state where no super cat or only a single super cat exists that is part of ALL trees
   * this Category is used in doesn't require it.
   */
  protected boolean mustSaveParentCategoryInfo() {
	  // With one tree the only entry equals _super_cats. With trees A and B and one parent P in
	  // both, each entry is [P] and can be rebuilt. If P is only in A, the entry for B is [] but a
	  // rebuild would give [P], so the map must be written.
	  return _trees.size() > 1 && 
      (_super_cats.size() > 1 || 
        (_super_cats.size() == 1 && !belongsToAllMyTrees((Category)_super_cats.get(0))));
  }

  /**
   * @param parent the parent to check
   * @return true if the given parent exists in the parent trees,
   * only true if the size is the same *and* all entries are common.
   */
  protected boolean belongsToAllMyTrees(Category parent) {
	List parent_trees = parent.getClassificationTreesDangerously();
	// Equal size plus containment means the same set of trees, as long as neither list repeats a
	// tree.
	if (_trees.size() != parent_trees.size())
	  return false;
	
	ClassificationTree tree;
	for (int i=0; i<_trees.size(); i++) {
		tree = (ClassificationTree) _trees.get(i);
		if (!parent_trees.contains(tree))
		  return false;
	}
	
	return true;
	
  }
  
  /**
  * Writes the sub categories, super categories, trees and, when needed, the
  * parent category map of this Category, then the superclass data.
  * @param w the Writer to write data to, caution, when nested the Writer must not be closed!
  * @param args optional additional arguments
  */
  public boolean save(Writer w, Object args)
  {
    GeneralUtils.checkAbbyNormal(this);
   String indent = PersistUtils.getSaveIndent(args);

    PersistUtils.savePersistentReferences(w,"subcategories",_sub_cats,indent);
    PersistUtils.savePersistentReferences(w,"supercategories",_super_cats,indent);
    PersistUtils.savePersistentReferences(w,"trees",_trees,indent);
    // The map is written only when a rebuild from _super_cats and _trees could not reproduce it.
    if (mustSaveParentCategoryInfo())
      PersistUtils.savePersistentParentCategoryInfo(
        w,"pcatmaps","parents_in_tree",_pcatmap,indent);
    return super.save(w,args);
  }
  
    /**
    * Gets the connected Connectables to this Connectable using the given filter.
    * No caching of values is useful as new connections can be created
    * at runtime.  Note, you must not add mark_store mark unless you want your 
    * filter and depth parameters checked inside the method.<it>This could cause
    *  excess delay in cycle detection.</it>
    * @param filter limit on what connections to get and process back, null means
    * no limit
    * @param mark_store contains a mark for every connection examined
    * @param opt_arg optional arguments (optional)
    * @return list of connections
    */
    public List getConnections(ConnectionFilter filter, Set mark_store, Object opt_arg)
    {
      // opt_arg must be null or a Boolean; any other type fails this cast. Only TRUE passes the
      // filter to the superclass, otherwise it gets no filter.
      Boolean use_filter_for_super = (Boolean) opt_arg;
      ConnectionFilter super_filter = filter;
      if (use_filter_for_super==null || !use_filter_for_super.booleanValue())
        super_filter = GeneralUtils.getNoFilter();
        
      List my_connections = super.getConnections(super_filter,mark_store,opt_arg);

      
      // The given filter always applies to the trees, subs, supers and Classifiables.
      for (int i=0;i<_trees.size();i++)
        GeneralUtils.addNeededConnection((Connectable)_trees.get(i),
          my_connections, filter, mark_store, opt_arg);
        
      for (int i=0;i<_sub_cats.size();i++)
        GeneralUtils.addNeededConnection((Connectable)_sub_cats.get(i),
          my_connections, filter, mark_store, opt_arg);
        
      for (int i=0;i<_super_cats.size();i++)
        GeneralUtils.addNeededConnection((Connectable)_super_cats.get(i),
          my_connections, filter, mark_store, opt_arg);
        
      for (int i=0;i<_classifiables.size();i++)
        GeneralUtils.addNeededConnection((Connectable)_classifiables.get(i),
          my_connections, filter, mark_store, opt_arg);
        
      return my_connections;
    }

}
