/*
 * Parses text with <%...%> tags into a list of segments and renders them by joining each segment's
 * output. Plain text becomes TextSegments that point into the source string; tags become output,
 * assignment or loop segments that refer to Variables kept in the template's name map, created on
 * first mention. Values are set through setValue or the VariableMap view. A loop variable's body
 * renders once per sub-template, which callers get from getSubTemplate or nextTemplate and fill in
 * by index. Output follows ascending sub-template index, not the order of creation.
 */
package com.JalnoVo.MiniWeb;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Template 
{

//  The template language:
//
//   <%name%> or <%=name%>  output the value, HTML-escaped
//   <%:name%>              output the value as is
//   <%[name%>              start a loop body
//   <%]name%>              end a loop body
//   <%name=other%>         take the value from another variable
//   <%name:text%>          default value

private static final Pattern TAG_PATTERN =
    Pattern.compile("<%([=:\\[\\]]?)(@?[\\p{L}\\p{N}/_]+)([=:][\\p{L}\\p{N}@\\/_]+)* *%>");

/** Marker placed on a variable when it is copied. */
private interface Sentinel {}

/** Parse a template from text.
 */
public Template(String text)
{
    // A null text counts as empty and gives a template with no segments.
    source = text == null ? "" : text;
    segments = new ArrayList<Segment>();
    variables = new HashMap<String, Variable>();
    variableMap = new VariableMap(this);

    // The template is made of segments:
    // literal text copied verbatim, and variable references.

    Matcher matcher = TAG_PATTERN.matcher(source);
    // limit marks the end of the last tag, so the text between two tags becomes one TextSegment
    // range.
    int limit = 0;
    while (matcher.find()) {

        // copy any literal text
        if (limit < matcher.start()) {
            segments.add(new TextSegment(this, limit, matcher.start()));
        }

        // name[=value][:extracontent]
        Variable var = variableMap.getOrCreateVariable(matcher.group(2), true);
        // When several =... or :... parts follow the name, the group keeps only the last one.
        String rhs = matcher.group(3);
        String defaultText = null;
        String sourceName = null;
        if (!StringUtils.isNullOrEmpty(rhs)) {
            // e.g. <%title:Home%> gives defaultText "Home", and <%copy=title%> gives sourceName
            // "title".
            if (rhs.charAt(0) == '=') {
                sourceName = rhs.substring(1);
            }
            else {
                defaultText = rhs.substring(1);
            }
        }
        // A default applies only while the variable has no text, so the first default seen wins,
        // and setValue later replaces it; setText throws if the variable already has loops.
        if (defaultText != null && var.literalText == null) {
            var.setText(Value.literal(defaultText));
        }
        if (sourceName != null) {
            Variable target = variableMap.getOrCreateVariable(sourceName, true);
            segments.add(new AssignSegment(var, target));
        }
        else {
            String command = matcher.group(1);
            // The bare form and = both escape; with no prefix the group is empty, which the
            // equals("") test catches.
            if (command == null || command.equals("") || command.equals("=")) {
                segments.add(new OutputSegment(var, true));
            }
            else if (command.equals(":")) {
                segments.add(new OutputSegment(var, false));
            }
            else if (command.equals("[")) {
                // The loop is given its own index, and its constructor stores one past it as the
                // start of the body. A later ] tag adds no segment; the variable's last loop
                // instead takes every segment after that start.
                segments.add(new LoopSegment(var, segments.size()));
            }
            else if (command.equals("]")) {
                // move the following segments into the loop body
                var.bindTemplate(this);
            }
        }
        limit = matcher.end();
    }
    // Text after the last tag becomes a final TextSegment.
    if (limit < source.length()) {
        segments.add(new TextSegment(this, limit, source.length()));
    }
}

@Override
public String toString()
{
    // Every call renders all segments again, so values changed after parsing show up.
    StringBuilder buf = new StringBuilder();
    for (Segment s : segments) {
        buf.append(s.render());
    }
    return buf.toString();
}

/** As a text string. */
public String render()
{
    return this.toString();
}

/** List just variable names. */
public Set<String> getVariableNames()
{
    // The key set is live, so names added later appear in it.
    return variables.keySet();
}

/** Set value of a template variable.
 * @param name variable name
 * @param value new text
 */
public void setValue(String name, String value)
{
    // Throws IndexOutOfBoundsException for a name no tag mentioned, since lookup never creates,
    // and UnsupportedOperationException when the name is a loop variable.
    Variable var = variableMap.getVariable(name);
    var.setText(Value.literal(value));
}

/** Intrinsic variable properties plus formatting. */
public Value getVariable(String name)
{
    return variableMap.getVariable(name);
}

/** Deliver the template to a destination. */
public void writeTo(HttpResponse dest)
{
    // Buffering and content type are set only while no header has gone out; the rendered text is
    // written either way.
    if (!dest.isHeaderSent()) {
        dest.setBuffering(true);
        dest.setContentType("text/html; charset=utf-8");
    }
    dest.writeText(this.toString());
}

private void addLoopSegments(Iterable<LoopSegment> loops)
{
    // For each segment of each loop body, this sub-template gets its own copy of the segment's
    // variable through copyVariable. The copied segment goes both into this sub-template's list
    // and into the loop's body for this.index, which LoopSegment.render draws from. Text segments
    // are shared unchanged.
    if (loops == null) {
        return;
    }
    // Copy each loop body into this sub-template,
    // with variables of its own.
    for (LoopSegment loop : loops) {
        for (Segment segment : loop.getBody()) {
            ArrayList<Segment> body = loop.bodyAt(this.index);
            if (segment.getVariable() != null) {
                Variable copy = this.variableMap.copyVariable(segment.getVariable());
                copy.template = this;

                segment = segment.withVariable(copy);
            }
            this.segments.add(segment);
            body.add(segment);
        }
    }

}

/** A sub-template for one loop index. */
private Template(int i)
{
    // source stays null here; copied text segments still read the source of the template that
    // parsed them.
    this.index = i;
    this.segments = new ArrayList<Segment>();
    this.variables = new HashMap<String, Variable>();
    this.variableMap = new VariableMap(this);
}

private ArrayList<Segment> segments;
private HashMap<String, Variable> variables;
private VariableMap variableMap;
private String source;
/**
 * -1 marks a parsed top-level template; sub-templates hold their loop index.
 */
private int index = -1;

/** A part of the template output. */
private abstract static class Segment
{
    /**
     * withVariable lets a segment be rebuilt on another variable for a sub-template; segments with
     * no variable return null from getVariable and are shared as they are.
     */
    public abstract String render();
    public abstract Segment withVariable(Variable replace);
    public Variable getVariable()
    {
        return null;
    }
}


private static class TextSegment
    extends Segment
{
    public TextSegment(Template source, int from, int upTo)
    {
        // Stores a range, not the text, so render reads the owning template's source each time.
        this.template = source;
        this.start = from;
        this.length = upTo-from;
    }

    @Override
    public String render()
    {
        return this.template.source.substring(this.start, this.start+this.length);
    }

    @Override
    public Segment withVariable(Variable replace)
    {
        return this;
    }

    public final Template template;
    public final int start;
    public final int length;
}

private static class LoopSegment
    extends Segment
{
    public LoopSegment(Variable var, int i)
    {
        // i is the loop's own position in the top-level list, so the body starts just after it.
        this(var, null);
        this.loopIndex = i+1;
    }

    ArrayList<Segment> bodyAt(int i)
    {
        // The per-index list is created on first use, so each sub-template index has exactly one
        // body list in this loop.
        ArrayList<Segment> body = this.bodies.get(i);
        if (body == null) {
            body = new ArrayList<Segment>();
            this.bodies.put(i, body);
        }
        return body;
    }

    @Override
    public String render()
    {
        StringBuilder buf = new StringBuilder();
        // Rendering goes by ascending index whatever the creation order; e.g. sub-templates
        // created as 2, 0, 1 render as 0, 1, 2. A loop with no sub-templates renders as an empty
        // string.
        int[] keys = new int[this.bodies.size()];
        for (int q = 0; q < this.bodies.size(); q += 1) {
            keys[q] = this.bodies.keyAt(q);
        }
        Arrays.sort(keys);

        for (int index : keys) {
            ArrayList<Segment> body = bodies.get(index);
            for (Segment s : body) {
                buf.append(s.render());
            }
        }
        return buf.toString();
    }

    public Iterable<Segment> getBody()
    {
        // This is the parsed body that sub-templates copy, not any per-index output.
        return body;
    }

	/**
     * A repeated section body.
	 */
	private LoopSegment(Variable var, Collection<Segment> body)
    {
		this.variable = var;
        // The list is copied, so each LoopSegment can grow its own body, while the segments in it
        // are shared.
        this.body = body == null ? new ArrayList<Segment>() : new ArrayList<Segment>(body);
        this.bodies = new SparseArray<ArrayList<Segment>>();
        // The variable keeps track of its loops.
        this.variable.addLoop(this);
    }
	
	@Override
	public Variable getVariable() 
    {
		return this.variable;
	}

    @Override
	public Segment withVariable(Variable replace)
    {
		// The new segment registers itself with replace through the constructor, and its loopIndex
		// stays 0.
		return new LoopSegment(replace, this.body);
	}	

    void adoptSegments(Template template)
    {
        // Move the segments following the loop start into the body.
        ArrayList<Segment> late = template.segments;
        // Keeps taking the element at loopIndex until the list ends there, moving every later
        // segment into the body in order; e.g. [text, loop, a, b] with loopIndex 2 gives a body of
        // a then b and leaves [text, loop].
        while (true) {
            if (late.size() > this.loopIndex) {
                this.body.add(late.get(this.loopIndex));
                late.remove(this.loopIndex);
            }
            else {
                break;
            }
        }
    }

    private Variable variable;
    private ArrayList<Segment> body;
    private int loopIndex;

    /** Per-index sub-template bodies
     */
    private SparseArray<ArrayList<Segment>> bodies;
}

/**
 * Makes a variable take its text from another variable.
 */
private class AssignSegment
    extends Segment
{
    public AssignSegment(Variable target, Variable value)
    {
        super();
        this.variable = target;
        this.value = value;
        // The assigned variable falls back to the source variable for text and loops when it has
        // none of its own.
        this.variable.parent = this.value;
    }

    @Override
    public Segment withVariable(Variable replace)
    {
        // The copy also sets replace's parent to the same source variable.
        return new AssignSegment(replace, this.value);
    }

    @Override
    public String render()
    {
        String text = this.variable.computeText();
        // Loop output is inserted as it is, since its segments apply their own escaping; plain
        // text is HTML-escaped.
        return this.variable.isComposite() ? text : UrlCodec.escapeHtml(text);
    }

    @Override
    public Variable getVariable()
    {
        return variable;
    }

    public final Variable variable;
    public final Variable value;
}


private static class OutputSegment
    extends Segment
{
    public OutputSegment(Variable var, boolean transform)
    {
        super();
        this.variable = var;
        this.escaped = transform;
    }

    @Override
    public Variable getVariable()
    {
        return this.variable;
    }

    @Override
    public String render()
    {
        // Text is recomputed on every render, so changes made after parsing show up.
        String value = this.variable.computeText();
        return this.escaped ? UrlCodec.escapeHtml(value) : value;
    }

    @Override
    public Segment withVariable(Variable replace)
    {
        return new OutputSegment(replace, this.escaped);
    }

    private Variable variable;
    private boolean escaped;
}

/** A value and its formatting.
 * @see #resolve()
 */
public static abstract class Value
{
    protected Value(Template owner, String name)
    {
        this.owner = owner;
        this.name = name;
    }

    public static Value literal(String value)
    {
        return new LiteralValue(value);
    }

    public Template nextTemplate()
    {
        return null;
    }

    public void setValue(String value)
    {
        // This stored string is separate from rendered text: Variable copies read it, but
        // computeText never does.
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    public boolean isEmpty()
    {
        return false;
    }

    /** Reformat, use sub-template etc.
     */
    String resolve()
    {
        // setText calls this to turn any Value into the text it stores.
        return compute();
    }

    /** Format a value for its template.
     *
     * Sub-classes supply the recipe.
     */
    protected abstract String compute();

    public boolean isComposite()
    {
        return false;
    }

    /** Text reference as passed in. */
    public final String name;

    public final Template owner;

    private String value;
}

/** A named variable in a template.
 */
private static class Variable
    extends Value
{

    /** Referenced from a template. */
    public Variable(Template template, String name)
    {
        super(template, name);
    }

    /** Copy of a variable for another template; marks the original. */
    public Variable(Variable original)
    {
        // The copy keeps the original's owner and name; computeText falls back to the original
        // when the copy has no loops or text of its own.
        super(original.owner, original.name);
        this.original = original;
        // Each copy adds a fresh marker, so the original's marker list grows by one per copy.
        this.original.addMarker(new Sentinel() {});
        this.setValue(this.original.getValue());
    }

    private void addMarker(Sentinel marker)
    {
        if (marker == null) {
            return;
        }
        if (this.markers == null) {
            this.markers = new ArrayList<Template.Sentinel>();
        }
        this.markers.add(marker);
    }

    /** Loops of this variable, or copies of the parent's loops. */
    private ArrayList<LoopSegment> getLoopSegments()
    {
        // A variable's own loops win. Otherwise, with a parent that has loops, it builds its own
        // list by rebuilding each parent loop on itself through withVariable, whose constructor
        // appends to this.loops. The list exists before the copies so addLoop finds it, and it is
        // kept for later calls.
        if (this.loops != null) {
            return this.loops;
        }
        if (this.parent == null) {
            return null;
        }
        else {
            ArrayList<LoopSegment> parentLoops = this.parent.getLoopSegments();
            if (parentLoops == null) {
                return null;
            }
            this.loops = new ArrayList<LoopSegment>();
            // each copy registers itself in this.loops
            for (LoopSegment loop : this.parent.getLoopSegments()) {
                loop.withVariable(this);
            }
            return loops;
        }
    }

    @Override
    public Template nextTemplate()
    {
        // maxIndex starts at -1, so the first call gives index 0 and each later call the next
        // index above the highest requested; e.g. after getSubTemplate(5), this gives 6. A
        // variable with no loops gives null.
        return this.getSubTemplate(this.maxIndex+1);
    }

    @Override
    protected String compute()
    {
        return this.computeText();
    }

    @Override
    public boolean isComposite()
    {
        // True when the variable has loops of its own or through its parent.
        return this.getLoopSegments() != null;
    }

    String computeText()
    {
        // expand loop variable
        if (this.getLoopSegments() != null) {
            StringBuilder buf = new StringBuilder();
            for (LoopSegment loop : this.getLoopSegments()) {
                buf.append(loop.render());
            }
            return buf.toString();
        }

        // literal value
        else if (this.literalText != null) {
            return this.literalText.toString();
        }

        else if (this.original != null) {
            return this.original.computeText();
        }

        else if (this.parent != null) {
            return this.parent.computeText();
        }

        return "";
    }

    void bindTemplate(Template subTemplate)
    {
        // A ] for a name that never had a [ does nothing; when one name has several [ tags, the
        // most recently added loop takes the body.
        if (this.getLoopSegments() == null) {
            // We're not in a loop, ignore the subTemplate
            return;
        }

        // The last loop segment takes the following segments.
        ArrayList<LoopSegment> loopSegments = this.getLoopSegments();
        LoopSegment last = loopSegments.get(loopSegments.size()-1);
        last.adoptSegments(subTemplate);
    }

    void setText(Value value)
    {
        if (this.getLoopSegments() != null) {
            // Loop variables cannot take text; this also holds when the loops come through an
            // assigned parent.
            throw new UnsupportedOperationException();
        }
        else {
            // A null value, or one that resolves to null, clears the text, so computeText falls
            // through to original, parent or the empty string.
            String text = value == null ? null : value.resolve();
            if (text == null) {
                this.literalText = null;
            }
            else {
                this.literalText = new StringBuilder();
                this.literalText.append(text);
            }
        }
    }

    /** Iterate nested template by index.
     * @param index entry in a keyed set
     * @return the sub-template for that index, created if needed; null if not a loop
     */
    public Template getSubTemplate(int index)
    {
        // A variable with no loops returns null before the index is checked. Each non-negative
        // index gets one sub-template, built on first request by copying the loop bodies and
        // reused afterwards, so values set on it last until render.
        if (getLoopSegments() == null) {
            return null;
        }
        else if (index < 0) {
            throw new IllegalArgumentException();
        }
        else if (this.subTemplates == null) {
            this.subTemplates = new SparseArray<Template>();
        }
        this.maxIndex = Math.max(this.maxIndex, index);
        Template doc = this.subTemplates.get(index);
        if (doc == null) {
            doc = new Template(index);
            this.subTemplates.put(index, doc);

            doc.addLoopSegments(this.getLoopSegments());
        }
        return doc;
    }

    @Override
    public boolean isEmpty()
    {
        // Stays true until a sub-template has been requested.
        return this.subTemplates == null || this.subTemplates.size() < 1;
    }

    void addLoop(LoopSegment loop)
    {
        if (this.loops == null) {
            this.loops = new ArrayList<LoopSegment>();
        }
        this.loops.add(loop);
    }

    /**
     * Set by AssignSegment to the variable whose text and loops this one falls back to.
     */
    Variable parent;

    private ArrayList<Sentinel> markers;

    /**
     * Set only on copies made for a sub-template.
     */
    Template template;
    private ArrayList<LoopSegment> loops;
    private SparseArray<Template> subTemplates;

    private StringBuilder literalText;

    private int maxIndex = -1;

    private Variable original;
}

/**
 * Map view of the template variables.
 */
private class VariableMap
    implements Map<String, String>
{
    public VariableMap(Template owner)
    {
        this.template = owner;
        // Shares the owning template's variables map, so changes made here and in the template
        // affect the same map.
        this.variables = this.template.variables;
    }

    public Variable getVariable(String name)
    {
        // Never creates: an unknown name throws IndexOutOfBoundsException.
        Variable var = variables.get(name);
        if (var == null) {
            boolean create = false;
            var = this.getOrCreateVariable(name, create);
        }
        return var;
    }

    public Variable getOrCreateVariable(String name, boolean create)
    {
        Variable var = variables.get(name);
        if (var == null) {
            if (create) {
                var = new Variable(this.template, name);
                variables.put(name, var);
            }
            else {
                throw new IndexOutOfBoundsException();
            }
        }
        return var;
    }

    @Override
    public String get(Object key)
    {
        String literal = (String)key;
        // autoCreate is never set to true, so an unknown name throws IndexOutOfBoundsException,
        // and a key that is not a String throws ClassCastException.
        return this.getOrCreateVariable(literal, autoCreate).computeText();
    }

    @Override
    public String put(String key, String value)
    {
        String literal = key;
        Variable first = variables.get(literal);
        getOrCreateVariable(literal, autoCreate).setText(Value.literal(value));
        // first is the same object that was just updated, so the returned text is the one it
        // renders after the change.
        return first == null ? null : first.computeText();
    }

    @Override
    public String remove(Object key)
    {
        // Removal is not supported.
        return removeUnsupported(key);
    }

    public String removeUnsupported(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(Object key) {
        return variables.containsKey(key);
    }

    @Override
    public boolean containsValue(Object key) {
        return variables.containsValue(key);
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmpty() {
        return this.size() < 1;
    }

    @Override
    public Set<String> keySet() {
        return this.variables.keySet();
    }

    @Override
    public int size() {
        return variables.size();
    }

    @Override
    public Collection<String> values() {
        throw new UnsupportedOperationException();
    }

    public Variable copyVariable(Variable original)
    {
        if (original == null) {
            return null;
        }
        // Gives one copy per name in each sub-template: a second segment with the same variable
        // reuses the first copy, so all its uses share the value set on that sub-template.
        Variable subject = variables.get(original.name);
        if (subject != null) {
            return subject;
        }
        subject = new Variable(original);
        variables.put(original.name, subject);
        return subject;
    }

    private boolean autoCreate = false;

    private HashMap<String, Variable> variables;
    private Template template;
}

/**
 * Use this as a mutable value replacement.
 */
private static class LiteralValue
    extends Value
{
    public LiteralValue(String text)
    {
        // Has no owner and no name; it only carries text into setText through resolve.
        super(null, null);
        this.text = text;
    }

    @Override
    protected String compute()
    {
        return text;
    }

    private String text;
}

}
