/*
 * Builds and maintains the system node tree of a Document: the admin skeleton with type, template,
 * favorites and user-state branches, the mail branch, and per-category types, templates and
 * instances taken from a UserDataTemplate. The template is loaded lazily through the static
 * provider into a static field shared by every instance, and translate reads captions from it.
 * System nodes are addressed by integer ids, and resolveNode/fetchNode create a missing one on
 * demand from the static role table, creating its parent chain first. BuildContext holds the roots
 * for one build pass; callers create it, usually call populate, then call buildNode per category
 * and receive a BuildResult. initialize runs buildFullTree and migration once, then raises the
 * store's structure level to 2 so later calls return false.
 */
package com.JalnoVo.Parole;

import android.util.Log;

import app.jobs.Dispatcher;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.Session;
import app.util.StringUtils;
import app.util.UuidUtils;

import java.util.ArrayList;

/**
 * Each instance wraps one non-null Document, and all node lookups and system-node registrations go
 * through that store.
 */
public class Strings
{
    /**
     * Supplies the UserDataTemplate on demand; ensureLoaded calls get only while the static
     * structure is still null, so a non-null result is cached for all instances and a null result
     * is asked for again on the next call.
     */
    public interface StructureProvider
    {
        UserDataTemplate get();
    }


    /**
     * Field role names indexed by the kind byte that fieldKind stores in each FlagEntry; a role's
     * position here is its kind, e.g. "email" gives 3.
     */
    private static final String[] FieldNames = 
    {
        "", "username", "password", "email",
    };
    
    // system node ids with the id of their parent node and their role name
    private static final int[] roleIds = new int[22];
    /**
     * Parallel to roleIds: the parent system id of each role, or -1 to create the node directly
     * under the store's root node.
     */
    private static final int[] roleParents = new int[roleIds.length];
    /**
     * Parallel to roleIds: the untranslated caption, which resolveNode passes through translate
     * and roleIdOf matches against category roles.
     */
    private static final String[] roleNames = new String[roleIds.length];
    /**
     * Number of roles registered so far, which is also the next free slot for registerRole.
     */
    private static int count = 0;

    static
    {
        registerRole(11, -1, "Admin");
        registerRole(1, -1, "UserDaten");
        registerRole(18, -1, "Mail");
        registerRole(12, -1, "Migration");
        registerRole(13, 11, "Groups");
        registerRole(7, 11, "Anwendungen");
        registerRole(14, -1, "QuickAdd");
        registerRole(20, 11, "MailAdmin");
        registerRole(21, 20, "MailDraft");
        registerRole(22, 20, "Unread");
        registerRole(44, 20, "MailFlagged");
        registerRole(25, 20, "WhiteList");
        registerRole(26, 20, "BlackList");
        registerRole(27, 20, "GreyList");
        registerRole(38, 20, "VerifiedList");
        registerRole(19, 18, "Identities");
        registerRole(28, 18, "Mails");
        registerRole(34, 18, "MailArchive");
        registerRole(39, 1, "Kontakte");
        registerRole(40, 11, "Ablage");
        registerRole(46, 11, "History");
        registerRole(47, 46, "History");
        
        // registerRole would already throw on a twenty-third entry, so this catches the other
        // mismatch: fewer registrations than slots, which would leave zero ids in the table for
        // indexOfRole to match.
        if (count != roleIds.length)
        {
            throw new ArrayIndexOutOfBoundsException("rollen" + count);
        }
    }
    
    /**
     * Static, so one provider and one loaded template serve every Strings instance; both stay null
     * until set from outside, and ensureLoaded fills structure.
     */
    public static StructureProvider provider = null;
    public static UserDataTemplate structure = null;

    /**
     * The document whose system nodes this object reads and creates; never null after
     * construction.
     */
    public final Document store;
    
    /**
     * Progress sink set by initialize; while it is non-null, applyNodeFunction adds one unit per
     * visited node.
     */
    private Dispatcher.JobStats progress;


    /**
     * Rejects a null document up front so every later store access can skip the check.
     */
    public Strings(Document s)
    {
        if (s == null)
        {
            throw new NullPointerException();
        }
        
        store = s;
    }

    /**
     * Pre-order walk: each node is migrated before its children, and each visit counts one
     * progress unit through applyNodeFunction; a null start node does nothing.
     */
    private void applyToTree(Node2 n, Node2 i, Session.Ref<Node2> b)
    {
        if (n == null) return;
        
        applyNodeFunction(n, i, b);
        
        for (Node2 t : n.getChildren())
        {
            applyToTree(t, i, b);
        }
    }
    /**
     * Appends one row to the three parallel role arrays; only the static initializer calls it.
     */
    private static void registerRole(int id, int parent, String name)
    {
        roleIds[count] = id;
        roleParents[count] = parent;
        roleNames[count] = name;
        ++count;
    }
    /**
     * Linear search returning the first slot whose id matches, or -1 when the id is not a
     * registered role.
     */
    private int indexOfRole(int id)
    {
        for (int i = 0; i < roleIds.length; ++i)
        {
            if (roleIds[i] == id)
            {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns whether structure is usable, so callers can fall back; for example, translate
     * returns its key unchanged when this is false.
     */
    private boolean ensureLoaded()
    {
        if (structure == null && provider != null)
        {
            structure = provider.get();
        }

        return structure != null;
    }

    /**
     * Collects the type root (system 2), template root (3) and group root (4) for a build pass;
     * after buildFullTree these are the EasyTypes, EasyTemplates and UserStati nodes. System node
     * 1 may be null here because populate fetches it again and creates it if missing.
     */
    private BuildContext createContext()
    {
        Node2 rootNode = store.getSystemNode(1); 
        Node2 typeRoot = store.getSystemNode(2);
        Node2 templateRoot = store.getSystemNode(3);
        Node2 groupRoot = store.getSystemNode(4);
        
        if (typeRoot == null || templateRoot == null || groupRoot == null) return null;
        
        return new BuildContext(typeRoot, templateRoot, groupRoot, rootNode);
    }

    /**
     * Builds the basic structure of a new safe.
     */
    public void build()
    {
        // buildFullTree is the larger skeleton, used by initialize, setupMail and getBookmarkNode
        // instead of this one.
        buildBasicTree();
    }

    /**
     * Creates a small layout: a user-data node and an admin node under the root, with a
     * system-types node and a template node under the admin, and a hint record under system types.
     */
    public void buildBasicTree()
    {
        Node2 rootNode = store.getRootNode();
        Node2 userData = new ReferenceNode(rootNode);
        Node2 admin = new ReferenceNode(rootNode);
        // Puts the admin node at the back position among the root's children.
        admin.setPosition(SeatPosition.Hinten);
        
        Node2 sysTypes = new ReferenceNode(admin);
        Node2 template = new ReferenceNode(admin);
        RecordProxy hint = new ViewCache(sysTypes);
        
        // Migrates references across the whole existing tree toward the new system-types and
        // template nodes before they are registered below.
        applyNodeFunctions(rootNode, Persistent.refOf(sysTypes), Persistent.refOf(template), true);
        
        // Registers the user-data node as system node 11, which is the id BuildContext.nodeOrRoot
        // falls back to.
        store.setSystemNode(11, userData);
        store.setSystemNode(5, sysTypes);
        store.setSystemNode(6, template);
        
        sysTypes.setCaption(translate("SysTypes"));
        template.setCaption("template");
        hint.setName(translate("StandardHint"));
        userData.setLabel(hint, translate("UserDaten"));
        admin.setLabel(hint, translate("Admin"));
        
        // Refreshes every node in the user-data subtree once its captions and labels are set.
        resetTree(userData, true);
    }

    /**
     * Maps a field definition to a FlagEntry: label and hint as the pair, flags as bits, and role
     * as a kind byte; a null definition yields an empty entry rather than null.
     */
    private static FlagEntry buildNodeSpec(UserDataTemplate.FieldDef f)
    {
        FlagEntry s = new FlagEntry();
        if (f == null) return s;

        s.first = f.label;
        s.second = f.hint;
        s.setBits(f.flags);
        s.setKind(fieldKind(f));
        
        return s;
    }

    /**
     * Returns the first category whose role equals the given one, with null matching null; returns
     * null when nothing matches or the template cannot be loaded.
     */
    private UserDataTemplate.CategoryDef findEntry(String role)
    {
        if (!ensureLoaded()) return null;

        for (UserDataTemplate.CategoryDef e : structure.categories)
        {
            if (StringUtils.equalsNullSafe(role, e.role)) return e;
        }
        
        return null;
    }

    /**
     * The kind is the role's index in FieldNames, e.g. role "password" gives 2; an empty, null or
     * unknown role gives 0.
     */
    private static byte fieldKind(UserDataTemplate.FieldDef f)
    {
        if (f == null || StringUtils.isEmpty(f.role)) return 0;
        
        for (int i = 0; i < FieldNames.length; ++i)
        {
            if (StringUtils.equalsNullSafe(f.role, FieldNames[i])) return (byte) i;
        }
        
        return 0;
    }
    /**
     * Refreshes n, and when r is true descends into all children with r true; false refreshes only
     * n itself.
     */
    private static void resetTree(Node2 n, boolean r)
    {
        if (n == null) return;
        n.refresh();
        
        if (!r) return;

        for (Node2 t : n.getChildren())
        {
            resetTree(t, true);
        }
    }
    
    /**
     * A node counts as a special group when its resolved type node has a positive property 2; a
     * type reference that does not resolve gives false.
     */
    public static boolean isSpecialGroup(Node2 e)
    {
        if (e == null) return false;
        
        Node2 c = Session.resolve(e.getTypeRef());
        if (c == null) return false;

        return c.getProperty(2) > 0;
    }
    
    /**
     * True for nodes that are system node 9 or 8; after buildFullTree, 9 is the Favorites list.
     */
    public static boolean isGroupNode(Node2 e)
    {
        return e != null && (e.isSystemNode(9) || e.isSystemNode(8));
    }
    /**
     * A negative property 1 excludes the node outright; otherwise the result depends on the
     * parent's property 3 being positive, and a missing parent gives false.
     */
    public static boolean isMailContainer(Node2 e)
    {
        if (e == null) return false;
        
        if (e.getProperty(1) < 0)
        {
            return false;
        }
        
        Node2 c = Session.resolve(e.getParentRef());
        if (c == null) return false;

        return c.getProperty(3) > 0;
    }

    /**
     * Requires a special group and a positive property 1; the type check runs first, so a null
     * node is handled there.
     */
    public static boolean hasEntries(Node2 e)
    {
        if (!isSpecialGroup(e)) return false;

        return e.getProperty(1) > 0;
    }

    /**
     * Decision order: group nodes always show; property 1 of zero shows and a negative value
     * hides; a positive value shows inside system node 13 or when the node is not a special group.
     * E.g. property 1 of 5 on a special group outside node 13 is hidden.
     */
    public static boolean isVisible(Node2 e)
    {
        if (e == null) return false;
        if (isGroupNode(e)) return true;

        int s = e.getProperty(1);
        
        if (s == 0) return true;
        if (s < 0) return false;
        
        if (e.isInSystemNode(13)) return true;
        
        return !isSpecialGroup(e);
    }
    /**
     * Per-pass build state that says where new types, templates, icon chains and instances are
     * attached. When parent is set, it becomes the child template of every template buildNode
     * creates. isDefault decides whether buildNode adds a fresh instance under rootNode or reuses
     * rootNode itself.
     */
    private class BuildContext
    {
        /**
         * Store filter fetched on the first setupNode call and reused for the rest of this
         * context.
         */
        private Filter styleSet;

        public Node2 typeRoot;
        public Node2 templateRoot;
        public Node2 rootNode;
        public Node2 parent;

        public Node2 groupRoot;
        public boolean isDefault = true;

        /**
         * Leaves rootNode null, so buildNode on this context creates only the template and type
         * unless a caller sets rootNode afterwards.
         */
        public BuildContext()
        {
            templateRoot = nodeOrRoot(6);
            typeRoot = nodeOrRoot(5);
        }
        
        public BuildContext(Node2 t, Node2 tr, Node2 gr, Node2 rn)
        {
            typeRoot = t;
            templateRoot = tr;
            groupRoot = gr;
            rootNode = rn;
        }
        /**
         * Follows the system node to its target; when either is missing, system node 11 is used
         * instead.
         */
        private Node2 nodeOrRoot(int id)
        {
            Node2 n = store.getSystemNode(id);
            if (n != null) n = n.getTarget();
            
            if (n == null) n = store.getSystemNode(11);
            
            return n;
        }

        /**
         * Assigns rootNode from system node 1 before any check, so rootNode is set even when this
         * returns false; loadStructureWith ignores the result and still uses rootNode afterwards.
         */
        public boolean populate()
        {
            rootNode = fetchNode(1);
            
            if (typeRoot == null) return false;
            if (!ensureLoaded()) return false;
            
            // A type root that already has children is left alone, so the structure's fields are
            // never added twice.
            if (typeRoot.getChildren().size() > 0) return false;
            
            rootNode.setSortOrder(structure.sortOrder);
            
            if (!addFieldEntries(typeRoot, structure.fields)) return false;
            
            for (Node2 e : typeRoot.getChildren())
            {
                setupNode(e);
            }
            
            return true;
        }

        /**
         * Looks up a category by template id and builds an article node for it. It does not load
         * the template itself, so structure must already be loaded; an unknown name yields null.
         */
        public ArticleData findTemplate(String name)
        {
            if (structure == null || StringUtils.isEmpty(name)) return null;
            
            return createTemplate(structure.templatesById.get(name));
        }

        /**
         * Same lookup as findTemplate, but builds type, template and, if rootNode is set, an
         * instance through buildNode with toAppendNode true, so the category's append flag is not
         * required.
         */
        public BuildResult buildNamed(String name)
        {
            if (structure == null || StringUtils.isEmpty(name)) return null;
            
            return buildNode(structure.templatesById.get(name), true);
        }

        /**
         * Applies the shared store filter and refreshes the node, then recurses into all children.
         */
        private void setupNode(Node2 n)
        {
            if (n == null) return;
            
            if (styleSet == null) styleSet = store.getFilter();
            
            if (styleSet != null) n.setFilter(styleSet);
            
            n.refresh();
            
            for (Node2 e : n.getChildren())
            {
                setupNode(e);
            }
        }
        /**
         * Adds one ViewCache under t for each field definition, in list order, carrying its spec
         * and priority. Returns true only when at least one field was added, so an empty list
         * makes populate fail.
         */
        private boolean addFieldEntries(Node2 t, ArrayList<UserDataTemplate.FieldDef> items)
        {
            if (t == null || items == null) return false;
            
            int i = 0;
            
            for (UserDataTemplate.FieldDef f : items)
            {
                ++i;
                
                ViewCache e = new ViewCache(t);
                
                e.setRecord(buildNodeSpec(f));
                e.setLevel((byte) f.priority);
                
                if (!UuidUtils.isNil(f.globalId))
                {
                    e.setGlobalId(f.globalId);
                }
            }
            
            return i > 0;
        }
        /**
         * Adds each field's spec to the node's own field record with an empty value, rather than
         * as child nodes.
         */
        private void addListItems(Knoten n, ArrayList<UserDataTemplate.FieldDef> items)
        {
            if (n == null || items == null) return;
            
            for (UserDataTemplate.FieldDef f : items)
            {
                n.getFieldRecord().addField(buildNodeSpec(f), "");
            }
        }
        /**
         * Creates an ArticleData under the template root, named after the category and holding its
         * fields in the record; returns null without a category or template root.
         */
        public ArticleData createTemplate(UserDataTemplate.CategoryDef c)
        {
            if (c == null || templateRoot == null) return null;
            
            ArticleData a = new ArticleData(templateRoot);
            a.setCaption(c.name);
            addListItems(a, c.fields);
            
            setupNode(a);
            
            return a;
        }

        /**
         * Creates a template under templateRoot and a matching type under typeRoot that holds the
         * category's fields, then picks icons and optionally an instance under rootNode. A
         * category without append is built only when toAppendNode is true. The result is null when
         * the template root returns a node that is not a ReferenceNode.
         */
        public BuildResult buildNode(UserDataTemplate.CategoryDef elem, boolean toAppendNode)
        {
            if (elem == null) return null;
            
            if (!elem.append && !toAppendNode) return null;

            Node2 t = templateRoot.addChild();
            if (!(t instanceof ReferenceNode)) return null;
            
            BuildResult ret = new BuildResult();
            
            ReferenceNode n = (ReferenceNode) t;
            // The type carries the fields; the template points at it through setType and carries
            // only the caption.
            Node2 s = typeRoot.addChild();
            s.setName(elem.name);
            n.setCaption(elem.name);
            n.setType(s);
            addFieldEntries(s, elem.fields);
            
            // In loadStructureWith this is the Default template, so every other category's
            // template chains to it.
            if (parent != null)
            {
                n.setChildTemplate(parent);
            }
            
            if (!UuidUtils.isNil(elem.globalId))
            {
                s.setGlobalId(elem.globalId);
            }
            
            setupNode(n);
            setupNode(s);
            
            ret.template = n;
            ret.type = s;
            
            int labelId = 0;
            
            // Icon source: an existing or newly built icon chain from findParent. With one, the
            // template keeps the chain node as icon node and shows icon 3, while the type takes
            // the chain node's icon. Otherwise both use the category's first icon index; with no
            // icons, labelId stays 0.
            t = findParent(elem, toAppendNode);
            if (t != null)
            {
                n.setIconNode(t);
                labelId = t.getIcon();
                s.setIcon(labelId);
                n.setIcon(3);
            }
            else if (elem.icons.size() > 0)
            {
                labelId = elem.icons.get(0).index;
                s.setIcon(labelId);
                n.setIcon(labelId);
            }
            
            if (rootNode != null)
            {
                if (elem.append || toAppendNode)
                {
                    // With isDefault false the instance is rootNode itself, so its child template
                    // is set to this template; with isDefault true a new child is added instead.
                    Node2 i = rootNode;
                    
                    if (isDefault)
                    {
                        // p is the child count before the add, which is the new node's own slot;
                        // it is written as an explicit index only for non-append requests. E.g.
                        // with 4 existing children the new one gets index 4.
                        int p = i.getChildren().size();
                        i = rootNode.addChild();
                        if (!toAppendNode) i.setIndex(p);

                        // A new child whose inherited type is a special group is retyped to system
                        // node 5, the system types node after buildFullTree.
                        t = Session.resolve(i.getTypeRef());
                        if (t != null && t.getProperty(2) > 0 && i instanceof ReferenceNode)
                        {
                            t = store.getSystemNode(5);
                            if (t != null) ((ReferenceNode) i).setType(t);
                        }
                        
                        i.setName(elem.name);
                        // May claim the role's system id for this instance; see registerRoleNode.
                        registerRoleNode(elem, i);
                        
                        i.setSortOrder(elem.sort);
                    }
                    
                    i.setChildTemplate(n);
                    
                    // A labelId of 0 means no icon was chosen, so the instance keeps whatever icon
                    // it already has.
                    if (labelId != 0)
                    {
                        i.setIcon(labelId);
                    }

                    if (isDefault) setupNode(i);
                    
                    ret.instance = i;
                }
            }
            
            return ret;
        }

        // adds a template under the template root that derives from the parent template
        public boolean linkToFolder()
        {
            if (parent == null) return false;
            
            if (rootNode != null && templateRoot != null)
            {
                Node2 t = templateRoot.addChild();
                if (!(t instanceof ReferenceNode)) return false;
                
                // The new template takes the parent's title, and the icon of the parent's icon
                // node when that resolves, else the parent's own icon; it then becomes rootNode's
                // child template.
                t.setName(parent.getTitle());
                
                Node2 icon = Session.resolve(parent.getIconRef());
                if (icon != null)
                {
                    t.setIcon(icon.getIcon());
                }
                else
                {
                    t.setIcon(parent.getIcon());
                }
                
                t.setChildTemplate(parent);
                rootNode.setChildTemplate(t);
                
                return true;
            }
            
            return false;
        }

        /**
         * For append requests this reuses an icon chain whose icons match the category. If none
         * matches, or for other requests, it builds a new chain, which needs at least two icons.
         */
        private Node2 findParent(UserDataTemplate.CategoryDef elem, boolean toAppendNode)
        {
            Node2 ret = null;
            
            if (toAppendNode)
            {
                ret = findEntryNode(elem);
            }
            
            if (ret != null) return ret;
            
            return buildNodeChain(elem);
        }

        /**
         * Maps a category's role name to a system id through the role table, and the first match
         * wins, so "History" gives 46, not 47. An empty or unknown role gives -1.
         */
        private int roleIdOf(UserDataTemplate.CategoryDef elem)
        {
            if (elem == null || StringUtils.isEmpty(elem.role)) return -1;

            for (int i = 0; i < roleNames.length; ++i)
            {
                if (StringUtils.equalsNullSafe(roleNames[i], elem.role))
                {
                    return roleIds[i];
                }
            }
            
            return -1;
        }
        /**
         * Makes the instance the system node for the category's role, except when the current
         * holder of that id is a mail container, which is kept.
         */
        private void registerRoleNode(UserDataTemplate.CategoryDef elem, Node2 te)
        {
            int sysId = roleIdOf(elem);
            if (sysId < 0) return;

            Node2 rt = store.getSystemNode(sysId);
            
            if (rt != null && isMailContainer(rt)) return;
            
            store.setSystemNode(sysId, te);
        }

        /**
         * Adds a group under groupRoot with one child per icon, in order, and returns the first
         * child; fewer than two icons builds nothing. Unnamed icons are named from the category
         * and their position, e.g. category Task with two unnamed icons gives children Task 0 and
         * Task 1.
         */
        private Node2 buildNodeChain(UserDataTemplate.CategoryDef elem)
        {
            if (elem.icons == null) return null;
            if (elem.icons.size() < 2) return null;
            
            Node2 n = groupRoot.addChild();
            n.setName(elem.name);
            n.setPosition(SeatPosition.Hinten);

            Node2 ret = null;
            int i = 0;
            
            for (UserDataTemplate.IconDef it : elem.icons)
            {
                Node2 t = n.addChild();
                t.setIcon(it.index);
                
                String s = it.name;
                if (s == null) s = elem.name + " " + i;
                
                t.setName(s);

                if (i < 1) ret = t;
                ++i;
            }
            
            n.setName(elem.name);
            // The group shows its first child's icon; ret is set on the first pass because the
            // list has at least two entries.
            n.setIcon(ret.getIcon());
            
            setupNode(n);

            return ret;
        }

        /**
         * Returns the first child of the first group under groupRoot whose icons match the
         * category, which is the same node buildNodeChain returns for a new chain.
         */
        private Node2 findEntryNode(UserDataTemplate.CategoryDef elem)
        {
            if (elem.icons == null) return null;
            if (elem.icons.size() < 1) return null;
            if (groupRoot == null) return null;
            
            for (Node2 te : groupRoot.getChildren())
            {
                if (!matchesEntry(elem, te)) continue;
                
                return te.getChildren().get(0);
            }
            
            return null;
        }

        /**
         * Matches only when the child count equals the icon count and each child's icon equals the
         * icon index at the same position, so order matters: icons 5,7 do not match children with
         * icons 7,5.
         */
        private boolean matchesEntry(UserDataTemplate.CategoryDef elem, Node2 te)
        {
            if (elem == null || te == null) return false;
            if (elem.icons == null) return false;
            if (te.getChildren().size() != elem.icons.size()) return false;

            for (int i = 0; i < te.getChildren().size(); ++i)
            {
                if (elem.icons.get(i).index != te.getChildren().get(i).getIcon())
                {
                    return false;
                }
            }

            return true;
        }
    }
    /**
     * Looks the key up in the loaded template's values. An empty key, an unloaded template or a
     * missing entry returns the key itself, and the last case also logs a warning. Some callers
     * invoke it only to force ensureLoaded.
     */
    public String translate(String key)
    {
        if (StringUtils.isEmpty(key)) return key;
        if (!ensureLoaded()) return key;

        String f = structure.values.get(key);
        if (f == null) Log.w("Struktur", "missing " + key);
        
        return f != null ? f : key;
    }

    /**
     * Loads the template if needed and builds its categories as the default pass through
     * loadStructure.
     */
    public boolean importStructure()
    {
        if (!ensureLoaded()) return false;

        return loadStructure(structure);
    }

    /**
     * Adds the mail branch: creates the mail system nodes on demand, builds the mail, extension,
     * archive and identity templates from the loaded structure, and links each container to the
     * template its children use.
     */
    public void setupMail()
    {
        // A missing system node 11 means the admin skeleton was never built, and the default
        // BuildContext roots depend on it.
        if (store.getSystemNode(11) == null) buildFullTree();
        
        // The default context has no rootNode, so the buildNamed calls below create templates and
        // types but no instances.
        BuildContext f = new BuildContext();
        if (f.typeRoot == null) return;

        // Called for its side effect: it loads structure, which findTemplate and buildNamed read
        // without loading it themselves.
        translate("abc");
        
        // fetchNode creates missing nodes together with their role parents, e.g. 21 MailDraft
        // under 20 MailAdmin under 11.
        fetchNode(18);
        fetchNode(21);

        Node2 mailIdentity = fetchNode(19);
        // Icon chains for the mail templates are built under MailAdmin.
        f.groupRoot = fetchNode(20);
        
        Node2 mailInstance = f.findTemplate("Mail");
        Node2 mailExtendInstance = f.findTemplate("MailExtend");
        BuildResult archiveTemplate = f.buildNamed("MailArchiveFolder");
        
        if (mailInstance != null) mailInstance.setChildTemplate(mailExtendInstance);
        // MailExtend is its own child template, so extensions can nest to any depth, and Mail's
        // children use it too.
        if (mailExtendInstance != null) mailExtendInstance.setChildTemplate(mailExtendInstance);
        
        // Registered as system nodes 23 and 42 whether or not the lookups found them.
        store.setSystemNode(23, mailExtendInstance);
        store.setSystemNode(42, mailInstance);
        
        Node2 mailsNode = fetchNode(28);
        Node2 mailArchiveNode = fetchNode(34);
        
        mailsNode.setChildTemplate(mailInstance);
        
        if (archiveTemplate != null)
        {
            mailArchiveNode.setChildTemplate(archiveTemplate.template);
            archiveTemplate.template.setChildTemplate(archiveTemplate.template);
        }
        
        BuildResult te = f.buildNamed("IdentityGroup");
        Node2 tex = te == null ? null : te.template;
        
        mailIdentity.setChildTemplate(tex);
        
        if (tex != null) tex.setChildTemplate(tex);
        
        te = f.buildNamed("Identity");
        tex = te == null ? null : te.template;
        
        if (tex != null)
        {
            tex.setChildTemplate(tex);
            
            store.setSystemNode(32, tex);
        }

        // Makes sure the Unread and MailFlagged nodes exist under MailAdmin.
        fetchNode(22);
        fetchNode(44);
    }

    /**
     * Runs once per document: a structure level of 2 or higher returns false with no changes.
     * Otherwise it deactivates the store, builds the full tree, migrates the subtree of system
     * node 12 while reporting progress per node, commits the root and raises the level to 2.
     */
    public boolean initialize(Dispatcher.JobStats jobs)
    {
        if (store.getStructureLevel() >= 2) return false;

        progress = jobs;
        
        store.setActive(false);
        buildFullTree();

        // buildFullTree registers system node 12 only when the root already had children; for an
        // empty root it is created here.
        Node2 historyRoot = store.getSystemNode(12);
        Node2 archiveNode = store.getRootNode();
        
        if (historyRoot == null)
        {
            historyRoot = new ReferenceNode(archiveNode);
            store.setSystemNode(12, historyRoot);
        }
        
        // The history root takes over the root's creation time.
        historyRoot.setCreated(archiveNode.getCreated());
        
        // Migrates every node under system node 12 against the system types node and a reference
        // to the standard template node.
        applyToTree(historyRoot, store.getSystemNode(5), Persistent.refOf(store.getSystemNode(6)));

        archiveNode.commit(false, true);
        store.setStructureLevel((byte) 2);
        
        return true;
    }

    /**
     * Counts one progress unit for every visited node, including nodes that need no migration.
     */
    private void applyNodeFunction(Node2 e, Node2 i, Session.Ref<Node2> b)
    {
        Dispatcher.JobStats p = progress;
        if (p != null) p.addProgress(1L);
        
        if (!e.needsMigration()) return;

        e.migrate(i, b);
        if (e.getState() == 0) e.setState((byte) 0);
    }

    /**
     * Lenient variant: tries findSystemNode first, then the strict lookup, and creates the node
     * only if both fail.
     */
    public Node2 getNode(int nodeId)
    {
        return resolveNode(nodeId, true);
    }

    /**
     * ReferenceNodes redirect their references through migrateRefs; other node types are only
     * traversed, and subTree false limits the work to the given node.
     */
    public void applyNodeFunctions(Node2 node, Session.Ref<Node2> r, Session.Ref<Node2> t, boolean subTree)
    {
        if (node instanceof ReferenceNode)
        {
            ((ReferenceNode) node).migrateRefs(r, t);
        }
        
        if (!subTree) return;
        
        for (Node2 e : node.getChildren())
        {
            applyNodeFunctions(e, r, t, subTree);
        }
    }
    /**
     * Copies a node into a new child of itself. The field record comes from the node's target when
     * it has one, and the account's username is appended to the name: Favorites with username u
     * gives "Favorites u", and a null name gives a leading space before u.
     */
    private Node2 copyNode(Node2 e)
    {
        if (e == null) return null;
        
        Node2 ref = e.getTarget();
        if (ref == null) ref = e;
        
        // Returns null when the node cannot take a child.
        Node2 c = e.addChild();
        if (c == null) return null;
        
        c.setRecord(ref.getFieldRecord().copy());
        c.setIcon(e.getIcon());
        
        String fs = e.getName();
        if (fs == null) fs = "";
        
        Link it = store.getAccount();
        if (it != null) fs += " " + it.getUsername();
        
        c.setName(fs);
        c.setIconRef(e.getIconRef());
        
        return c;
    }
    /**
     * Creates a type, a template and an instance for a named group under system nodes 2, 3 and 1.
     * The parent must have at least one child, which becomes the template's icon node; any missing
     * prerequisite returns null.
     */
    public BuildResult createNamedGroup(Node2 parent, String name)
    {
        if (parent == null) return null;
        if (StringUtils.isEmpty(name)) return null;
        BuildResult ret = null;
        
        Node2 i = parent;
        Node2 c = parent.getChildren().first();
        
        Node2 rootNode = store.getSystemNode(1);
        Node2 typeNodes = store.getSystemNode(2);
        Node2 templateNodes = store.getSystemNode(3);
        
        if (rootNode != null && typeNodes != null && templateNodes != null && c != null)
        {
            ret = new BuildResult();
        
            Node2 ts = typeNodes.addChild();
            
            ReferenceNode ta = (ReferenceNode) templateNodes.addChild();
            ta.setType(ts);

            Node2 is = rootNode.addChild();
            is.setChildTemplate(ta);

            // The instance inherits its type from the new template; if that makes it a special
            // group with entries, it is retyped to system node 5.
            if (hasEntries(is) && is instanceof ReferenceNode)
            {
                ((ReferenceNode) is).setType(store.getSystemNode(5));
            }

            is.setName(name);
            is.setIcon(i.getDisplayIcon());
            
            ta.setCaption(name + " " + translate("Template"));
            ta.setIconNode(c);
            // c is non-null in this branch, so the template's icon is always 3, as in buildNode
            // when an icon node is set.
            ta.setIcon(c == null ? i.getDisplayIcon() : 3);

            ts.setName(name + " " + translate("Type"));
            ts.setIcon(i.getDisplayIcon());

            ret.instance = is;
            ret.template = ta;
            ret.type = ts;
        }
        
        return ret;
    }
    
    /**
     * Default pass: the Default category is included and built only when its own append flag is
     * set.
     */
    public boolean loadStructure(UserDataTemplate t)
    {
        return loadStructureWith(t, false, true);
    }

    /**
     * Builds every category of t. When first is true, the Default category is built first with rf
     * as toAppendNode, and its template becomes its own child template and the parent of all other
     * templates. At the end it is linked into the root and registered as system node 45. Other
     * categories are built only with append set, and the result says whether anything was built.
     */
    public boolean loadStructureWith(UserDataTemplate t, boolean rf, boolean first)
    {
        if (t == null) return false;
        
        BuildContext f = createContext();
        if (f == null) return false;
        
        int res = 0;
        BuildResult i = null;
        
        // The result is ignored: a populated type root gets no new fields, but rootNode is still
        // fetched, and the reorder at the end needs it.
        f.populate();
        f.isDefault = first;

        UserDataTemplate.CategoryDef d = null;
        
        if (f.isDefault)
        {
            for (UserDataTemplate.CategoryDef e : t.categories)
            {
                if (StringUtils.equalsNullSafe(e.role, "Default"))
                {
                    d = e;
                    break;
                }
            }
        }
        
        if (d != null)
        {
            i = f.buildNode(d, rf);
        }
        
        if (i != null)
        {
            f.parent = i.template;
            f.parent.setChildTemplate(f.parent);
        }
        
        // defIndex counts the categories built before Default, so the Default instance keeps its
        // place in list order. E.g. A (built), Default, B (built) gives defIndex 1 and res 3, and
        // the Default instance gets index 1.
        int defIndex = -1;
        
        for (UserDataTemplate.CategoryDef e : t.categories)
        {
            if (e == d)
            {
                defIndex = res;
                continue;
            }
            
            if (f.buildNode(e, false) != null) ++res;
        }
        
        if (i != null)
        {
            ++res;
            
            // An index of 0 is not written, so the instance keeps the position buildNode gave it.
            if (defIndex > 0) i.instance.setIndex(defIndex);
            
            f.linkToFolder();
            store.setSystemNode(45, i.template);
        }
        
        f.rootNode.reorder();
        
        return res > 0;
    }
    /**
     * Returns the icon-chain node for a category: for append requests an existing matching chain
     * or a new one, otherwise only an existing match or null.
     */
    public Node2 createNode(UserDataTemplate.CategoryDef elem, boolean toAppendNode)
    {
        if (elem == null) return null;
        
        BuildContext f = createContext();
        if (f == null) return  null;

        f.populate();
        
        return toAppendNode ? f.findParent(elem, true) : f.findEntryNode(elem);
    }

    /**
     * Builds the admin skeleton under the root: types (easy, system, new), templates (easy,
     * system), favorites and user states. It wires their child templates and registers them as
     * system nodes 2 to 6, 9 and 11, and as 12 when the root already had children.
     */
    public void buildFullTree()
    {
        Node2 rootNode = store.getRootNode();
        // Decides below whether the root, and the migration node, take the location's title.
        boolean has = rootNode.isUnnamed();
        
        ReferenceNode oa = null;

        // When the root already has children, an extra node is created and collectSiblings is
        // called on it; it later becomes system node 12, labelled Migration.
        if (rootNode.getChildren().size() > 0)
        {
            oa = new ReferenceNode(rootNode);
            oa.collectSiblings();
        }
        
        ReferenceNode c = new ReferenceNode(rootNode);
        c.setPosition(SeatPosition.Hinten);
        
        Node2 t = new ReferenceNode(c);
        Node2 ts = new ReferenceNode(t);
        Node2 tf = new ReferenceNode(t);
        Node2 tc = new ReferenceNode(t);
        RecordProxy ta = new ViewCache(tf);
        Node2 tx = new ReferenceNode(tf);
        RecordProxy tb = new ViewCache(tx);
        // Level 4 on the type-definition record; addFieldEntries sets the same level from each
        // field's priority.
        tb.setLevel((byte) 4);

        Node2 tp = new ReferenceNode(c);
        Node2 tps = new ReferenceNode(tp);
        Node2 tpf = new ReferenceNode(tp);
        
        Node2 te = new ReferenceNode(tps);
        ViewCache tas = new ViewCache(tps);
        ReferenceNode tpts = new ReferenceNode(tps);
        Node2 tgt = new ReferenceNode(tps);

        Node2 st = new ReferenceNode(c);
        Node2 stl = new ReferenceNode(st);
        stl.setIcon(83);
        stl.setSortOrder(SortOrder.Text);

        Node2 su = new ReferenceNode(c);
        
        // Migrates the whole existing tree toward the new system types node and standard template
        // node.
        applyNodeFunctions(rootNode, Persistent.refOf(tf), Persistent.refOf(te), true);

        if (has)
        {
            String h = Session.titleOf(store.getLocation());
            if (h != null)
            {
                rootNode.setName(h);
                if (oa != null) oa.setName(h);
            }
        }
        
        // Children of the easy, system and new types nodes, and of the group template tgt, use the
        // type template tpts; tpts's own children use the field template tas and its type is tx,
        // while the Types node hands out tgt.
        tpts.setChildTemplate(tas);
        tpts.setType(tx);
        tgt.setChildTemplate(tpts);
        t.setChildTemplate(tgt);
        tf.setChildTemplate(tpts);
        ts.setChildTemplate(tpts);
        tc.setChildTemplate(tpts);

        store.setSystemNode(11, c);
        store.setSystemNode(2, ts);
        store.setSystemNode(3, tpf);
        store.setSystemNode(5, tf);
        store.setSystemNode(6, te);
        store.setSystemNode(9, stl);
        store.setSystemNode(4, su);
        
        tb.setAlias(translate("TypeLabel"));
        ta.setName(translate("StandardHint"));

        c.setLabel(ta, translate("Admin"));
        t.setLabel(ta, translate("Types"));
        ts.setLabel(ta, translate("EasyTypes"));
        tf.setLabel(ta, translate("SysTypes"));
        tc.setLabel(ta, translate("NewTypes"));
        tx.setName(translate("TypeTypeDef"));

        tp.setLabel(ta, translate("Templates"));
        tpf.setLabel(ta, translate("EasyTemplates"));
        tps.setLabel(ta, translate("SysTemplates"));
        te.setCaption(translate("Standardknoten"));
        tas.setCaption(translate("TypeTempFeld"));
        tpts.setCaption(translate("TypeTempType"));
        tgt.setCaption(translate("TypeGroupTemplate"));
        
        su.setLabel(ta, translate("UserStati"));

        st.setLabel(ta, translate("FavoritesKnoten"));
        stl.setLabel(ta, translate("Favorites"));
        
        // The admin subtree is refreshed in full, the migration node and root only on their own.
        resetTree(c, true);
        resetTree(oa, false);
        resetTree(rootNode, false);

        // Creates MailAdmin under the admin node just registered as 11 if it is missing, so mail
        // setup has its group root.
        fetchNode(20);
    
        // The filter reference is applied recursively to the admin tree but only to the migration
        // node itself.
        Session.Ref<Node2> r = store.getFilter().toRef();
        c.setFilterRef(r, true);
        
        // An empty root has no migration node, so system node 12 is left for initialize to create.
        if (oa == null) return;
        
        store.setSystemNode(12, oa);
        oa.setLabel(ta, translate("Migration"));
        oa.setFilterRef(r, false);
    }

    public UserDataTemplate.CategoryDef getQuickAddEntry()
    {
        return findEntry("QuickAdd");
    }

    /**
     * Tries to load first, but still returns null when no provider is set or the provider yields
     * null.
     */
    public UserDataTemplate getStructure()
    {
        ensureLoaded();
        return structure;
    }

    /**
     * Builds a category as an appended instance whose template derives from the Default template
     * that loadStructureWith registered as system node 45.
     */
    public BuildResult createEntryInDefault(UserDataTemplate.CategoryDef c)
    {
        if (c == null) return null;
        
        BuildContext f = createContext();
        if (f == null) return null;
        
        f.populate();
        f.parent = store.getSystemNode(45);
        
        return f.buildNode(c, true);
    }

    /**
     * Without a category, the first one of the loaded structure is used. With isDefault false, the
     * returned instance is the root node itself, whose child template becomes the new template.
     */
    public BuildResult createEntry(UserDataTemplate.CategoryDef c)
    {
        BuildContext f = createContext();
        if (f == null) return null;
        
        if (c == null)
        {
            if (!ensureLoaded()) return null;
            if (structure.categories.size() < 1) return null;
            
            c = structure.categories.get(0);
        }
        
        if (c == null) return null;
        
        f.populate();
        f.isDefault = false;
        
        return f.buildNode(c, true);
    }
    public Node2 fetchNode(int nodeId)
    {
        return resolveNode(nodeId, false);
    }

    /**
     * Returns a valid system node and creates it when needed. Ids outside 0..47 give null; a
     * registered role gets its translated name and is placed under its parent, which is fetched or
     * created recursively; other ids go straight under the store root. E.g. fetchNode(21) with 20
     * and 11 missing creates 11 Admin under the root, then 20 MailAdmin, then 21 MailDraft.
     */
    public Node2 resolveNode(int assignedId, boolean lenient)
    {
        Node2 ret = null;
        
        if (lenient)
        {
            ret = store.findSystemNode(assignedId);
        }
        else
        {
            ret = store.getSystemNode(assignedId);
        }
        
        if (ret != null && ret.isValid()) return ret;

        // The strict lookup is retried only when the lenient one found an invalid node; a lenient
        // miss goes straight to creation.
        if (lenient && ret != null)
        {
            ret = store.getSystemNode(assignedId);
            if (ret != null && ret.isValid()) return ret;
        }

        ret = null;
        if (assignedId < 0 || assignedId > 47) return ret;
        
        String name = null;
        
        int i = indexOfRole(assignedId);
        
        if (i >= 0)
        {
            name = roleNames[i];
            if (roleParents[i] >= 0) ret = fetchNode(roleParents[i]);
        }
        
        if (ret == null)
        {
            ret = store.getRootNode();
        }
        
        ret = ret.addChild();

        if (name != null)
        {
            ret.setName(translate(name));
            // Only role nodes are named and protected; other ids stay unnamed.
            ret.getFieldRecord().protect();
        }

        ret.setFilter(store.getFilter());
        
        store.setSystemNode(assignedId, ret);
        resetTree(ret, false);
    
        // mail lists show the newest entries first
        if (assignedId == 28)
        {
            ret.setPosition(SeatPosition.Vorne);
            ret.setIcon(90);
            ret.setSortOrder(SortOrder.AbsteigendModified);
        }
        else if (assignedId == 34)
        {
            ret.setIcon(93);
            ret.setSortOrder(SortOrder.AbsteigendModified);
        }
        
        return ret;
    }

    /**
     * Returns system node 37, building it on first use from the BrowserBookmark category as an
     * appended instance under system node 11, with its icon chain under system node 4. Returns
     * null if the template cannot be loaded or no instance results.
     */
    public Node2 getBookmarkNode()
    {
        Node2 ret = null;
        
        ret = store.getSystemNode(37);
        if (ret != null) return ret;
        
        Node2 rootNode = store.getSystemNode(11);

        if (rootNode == null)
        {
            buildFullTree();
            rootNode = store.getSystemNode(11);
        }
        
        BuildContext f = new BuildContext();
        
        if (f.typeRoot == null) return null;

        // Loads structure as a side effect; the next line reads it directly.
        translate("abc");
        
        UserDataTemplate temp = structure;
        if (temp == null) return null;

        // rootNode is system node 11, which buildFullTree creates when it is missing.
        f.rootNode = rootNode;
        f.groupRoot = fetchNode(4);
        
        BuildResult i = f.buildNode(temp.templatesById.get("BrowserBookmark"), true);
        
        if (i != null && i.instance != null)
        {
            store.setSystemNode(37, i.instance);
            ret = i.instance;
        }
        
        return ret;
    }

    /**
     * Returns system node itemNode, or creates it as a copy of container 9 or 14 through copyNode
     * and registers it; any other container id, or a missing container, gives null.
     */
    public Node2 resolveOrCopy(int containerNode, int itemNode)
    {
        Node2 ret = store.getSystemNode(itemNode);
        if (ret != null) return ret;

        Node2 container = store.getSystemNode(containerNode);
        if (containerNode == 9 || containerNode == 14) ret = copyNode(container);

        if (ret != null)
        {
            store.setSystemNode(itemNode, ret);
        }

        return ret;
    }

    /**
     * Nodes created by one buildNode or createNamedGroup call; instance stays null when the build
     * context had no rootNode.
     */
    public class BuildResult
    {
        public Node2 type;
        public Node2 template;
        public Node2 instance;
    }
}
