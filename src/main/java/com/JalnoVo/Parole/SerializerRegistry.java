package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

import app.serial.ConstructorAdapter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.SlotList;

/**
 * The codecs of the document, as DocumentRoot hands them to its HydratorConfig. A codec's
 * {@code length} is the format version it was introduced with (3, 6, 7, 8 or 9), and its
 * {@code mode2} numbers it within one of five runs of that version (the runs have 167, 167, 171,
 * 189 and 221 entries for the versions 3, 6, 7, 8 and 9): run 0 is baseCodec, the codecs a
 * registry of kind 0 uses, runs 1 to 4 are iCodec, jCodec, kCodec and codecs. Each list holds, for
 * every registry version and every key, the newest codec of its run not newer than that version;
 * a key with no codec in a run takes the one of the lowest run that has one, so that each
 * registry holds every type, as in PagedResponse.
 */
final class SerializerRegistry {

	/** { key, version the codec was introduced with, run, codec } */
	private static final Object[][] CODECS = {
		{ 1, 6, 0, (Supplier<Property<?>>) DocumentSerializer::new },
		{ 1, 6, 1, (Supplier<Property<?>>) SettingsCodec::new },
		{ 1, 6, 2, (Supplier<Property<?>>) DocumentSerializer3::new },
		{ 1, 8, 0, (Supplier<Property<?>>) DocumentCodec::new },
		{ 1, 8, 2, (Supplier<Property<?>>) DocumentCodec5::new },
		{ 1, 9, 0, (Supplier<Property<?>>) DocumentCodec2::new },
		{ 1, 9, 2, (Supplier<Property<?>>) DocumentSerializer4::new },
		{ 2, 6, 0, (Supplier<Property<?>>) GameStateCodec::new },
		{ 2, 6, 1, (Supplier<Property<?>>) NodeSerializer::new },
		{ 2, 6, 2, (Supplier<Property<?>>) PageNodeCodec::new },
		{ 2, 6, 3, (Supplier<Property<?>>) ItemCodec::new },
		{ 2, 6, 4, (Supplier<Property<?>>) ItemSerializer2::new },
		{ 2, 9, 0, (Supplier<Property<?>>) BigRecordCodec::new },
		{ 3, 3, 1, (Supplier<Property<?>>) Rgba.Codec::new },
		{ 3, 6, 1, (Supplier<Property<?>>) ByteQuadCodec::new },
		{ 5, 6, 0, (Supplier<Property<?>>) ProjectStateCodec::new },
		{ 5, 6, 1, (Supplier<Property<?>>) PlayerStateSerializer::new },
		{ 5, 8, 0, (Supplier<Property<?>>) ConfigSerializer::new },
		{ 6, 6, 0, (Supplier<Property<?>>) SegmentSerializer::new },
		{ 6, 6, 1, (Supplier<Property<?>>) LinkCodec::new },
		{ 7, 0, 0, (Supplier<Property<?>>) Payload2.PayloadSerializer::new },
		{ 8, 3, 1, (Supplier<Property<?>>) RuleHolder.RuleHolderSerializer::new },
		{ 9, 0, 0, (Supplier<Property<?>>) ElementChain.ElementChainType::new },
		{ 9, 6, 0, (Supplier<Property<?>>) PairSerializer3::new },
		{ 10, 6, 0, (Supplier<Property<?>>) HeaderSerializer::new },
		{ 10, 6, 1, (Supplier<Property<?>>) HolderSerializer::new },
		{ 11, 6, 0, (Supplier<Property<?>>) RecordCodec::new },
		{ 12, 6, 0, (Supplier<Property<?>>) GroupSerializer5::new },
		{ 12, 6, 1, (Supplier<Property<?>>) RecordGroupCodec::new },
		{ 13, 6, 0, (Supplier<Property<?>>) WrapperSerializer3::new },
		{ 14, 6, 0, (Supplier<Property<?>>) FlaggedRefSerializer::new },
		{ 14, 6, 1, (Supplier<Property<?>>) FlaggedRefSerializer2::new },
		{ 15, 3, 1, (Supplier<Property<?>>) VersionStamp.VersionStampSerializer::new },
		{ 15, 6, 1, (Supplier<Property<?>>) ShortLongSerializer::new },
		{ 19, 6, 0, (Supplier<Property<?>>) PageCodec::new },
		{ 19, 6, 1, (Supplier<Property<?>>) LinkCodec2::new },
		{ 22, 0, 0, (Supplier<Property<?>>) ListGroup.ListGroupCodec::new },
		{ 23, 6, 0, (Supplier<Property<?>>) CounterSerializer2::new },
		{ 23, 6, 1, (Supplier<Property<?>>) CounterSerializer::new },
		{ 24, 6, 0, (Supplier<Property<?>>) ParentRefSerializer::new },
		{ 24, 6, 1, (Supplier<Property<?>>) KeySerializer::new },
		{ 25, 6, 0, (Supplier<Property<?>>) NodeCodec::new },
		{ 25, 6, 1, (Supplier<Property<?>>) ItemSerializer4::new },
		{ 26, 6, 0, (Supplier<Property<?>>) SyncStateSerializer::new },
		{ 26, 6, 1, (Supplier<Property<?>>) GroupAdapter::new },
		{ 27, 6, 0, (Supplier<Property<?>>) SingleRefSerializer2::new },
		{ 27, 6, 1, (Supplier<Property<?>>) PairRecordSerializer::new },
		{ 29, 6, 0, (Supplier<Property<?>>) PairSerializer4::new },
		{ 29, 6, 1, (Supplier<Property<?>>) PairSerializer::new },
		{ 30, 6, 0, (Supplier<Property<?>>) RefIntCodec::new },
		{ 30, 6, 1, (Supplier<Property<?>>) NodeRecordSerializer::new },
		{ 31, 6, 0, (Supplier<Property<?>>) AccountCodec::new },
		{ 31, 6, 1, (Supplier<Property<?>>) TagEntryCodec::new },
		{ 31, 6, 2, (Supplier<Property<?>>) NamedValueSerializer2::new },
		{ 31, 6, 3, (Supplier<Property<?>>) ProfileAdapter::new },
		{ 31, 9, 0, (Supplier<Property<?>>) EventSerializer::new },
		{ 31, 9, 1, (Supplier<Property<?>>) ContactCodec::new },
		{ 31, 9, 3, (Supplier<Property<?>>) SceneCodec::new },
		{ 32, 6, 0, (Supplier<Property<?>>) SegmentChainSerializer::new },
		{ 34, 6, 0, (Supplier<Property<?>>) BlobCodec::new },
		{ 34, 6, 1, (Supplier<Property<?>>) BlobRecordSerializer::new },
		{ 34, 6, 2, (Supplier<Property<?>>) RefHolderSerializer::new },
		{ 35, 6, 0, (Supplier<Property<?>>) NodeCodec2::new },
		{ 35, 6, 1, (Supplier<Property<?>>) WrapperSerializer2::new },
		{ 36, 6, 0, (Supplier<Property<?>>) TagCodec::new },
		{ 36, 6, 1, (Supplier<Property<?>>) TableCodec::new },
		{ 37, 6, 0, (Supplier<Property<?>>) LinkBlockCodec::new },
		{ 37, 6, 1, (Supplier<Property<?>>) RangeCodec::new },
		{ 39, 6, 0, (Supplier<Property<?>>) TripleFieldSerializer::new },
		{ 39, 6, 1, (Supplier<Property<?>>) HandleSerializer::new },
		{ 40, 6, 0, (Supplier<Property<?>>) ContainerSerializer::new },
		{ 40, 6, 1, (Supplier<Property<?>>) DocumentCodec3::new },
		{ 41, 6, 0, (Supplier<Property<?>>) ResourceLocatorCodec::new },
		{ 41, 6, 1, (Supplier<Property<?>>) ResourceLocatorSerializer::new },
		{ 41, 8, 0, (Supplier<Property<?>>) SettingsSerializer::new },
		{ 41, 8, 1, (Supplier<Property<?>>) ItemSerializer3::new },
		{ 42, 6, 0, (Supplier<Property<?>>) BlockRecordSerializer::new },
		{ 42, 6, 1, (Supplier<Property<?>>) BindingCodec::new },
		// Snapshot: run 0 stores its segment ref too, as run 3 does; run 1 keeps the holder alone
		{ 43, 6, 0, (Supplier<Property<?>>) SnapshotSerializer::new },
		{ 43, 6, 1, (Supplier<Property<?>>) HolderSerializer2::new },
		{ 43, 6, 3, (Supplier<Property<?>>) SnapshotSerializer::new },
		// the undo records of UndoStack (key 36)
		{ 44, 6, 0, (Supplier<Property<?>>) UndoRecordCodecs.EntryCodec::new },
		{ 45, 6, 0, (Supplier<Property<?>>) UndoRecordCodecs.RemoveEditCodec::new },
		{ 47, 6, 0, (Supplier<Property<?>>) UndoRecordCodecs.InsertEditCodec::new },
		{ 49, 6, 0, made(49, HolderTypes.Edit.class) },
		{ 46, 6, 0, (Supplier<Property<?>>) BytesRecordSerializer::new },
		{ 46, 6, 1, (Supplier<Property<?>>) BlobSerializer::new },
		{ 46, 6, 2, (Supplier<Property<?>>) BinaryPayloadSerializer::new },
		{ 48, 6, 0, (Supplier<Property<?>>) WrapperCodec2::new },
		{ 48, 6, 1, (Supplier<Property<?>>) MoveRecordCodec::new },
		{ 50, 6, 0, (Supplier<Property<?>>) MapEntryCodec::new },
		{ 50, 6, 1, (Supplier<Property<?>>) MapNodeCodec::new },
		{ 51, 6, 0, (Supplier<Property<?>>) KeyValueSerializer::new },
		{ 51, 6, 1, (Supplier<Property<?>>) RecordSerializer4::new },
		{ 52, 6, 0, (Supplier<Property<?>>) AccountRefsCodec::new },
		{ 52, 6, 1, (Supplier<Property<?>>) AccountRefsSerializer::new },
		{ 53, 6, 0, (Supplier<Property<?>>) ConfigNodeSerializer::new },
		{ 53, 6, 1, (Supplier<Property<?>>) ContainerCodec2::new },
		{ 55, 6, 0, (Supplier<Property<?>>) IndexedPairSerializer::new },
		{ 55, 6, 1, (Supplier<Property<?>>) IndexedRefSerializer::new },
		{ 56, 6, 1, (Supplier<Property<?>>) RefCodec::new },
		{ 57, 6, 0, (Supplier<Property<?>>) TileCodec::new },
		{ 57, 6, 1, (Supplier<Property<?>>) UuidRecordSerializer3::new },
		{ 58, 6, 0, (Supplier<Property<?>>) IdentitySerializer2::new },
		{ 58, 6, 1, (Supplier<Property<?>>) UuidPairCodec::new },
		{ 59, 6, 0, (Supplier<Property<?>>) WrapperCodec::new },
		{ 59, 6, 1, (Supplier<Property<?>>) OwnerSerializer::new },
		{ 60, 6, 0, (Supplier<Property<?>>) ListWrapperSerializer::new },
		{ 60, 6, 1, (Supplier<Property<?>>) ListingSerializer::new },
		{ 61, 6, 0, (Supplier<Property<?>>) ArticleCodec::new },
		{ 61, 6, 3, (Supplier<Property<?>>) ArticleDataSerializer::new },
		{ 62, 6, 0, (Supplier<Property<?>>) ProfileSerializer::new },
		{ 62, 6, 1, (Supplier<Property<?>>) SessionAdapter::new },
		{ 62, 6, 2, (Supplier<Property<?>>) MessageSerializer::new },
		{ 62, 6, 3, (Supplier<Property<?>>) ItemRefCodec2::new },
		{ 62, 6, 4, (Supplier<Property<?>>) ArchiveCodec::new },
		{ 62, 8, 0, (Supplier<Property<?>>) EntityCodec::new },
		{ 62, 8, 1, (Supplier<Property<?>>) NodeRecordCodec::new },
		{ 62, 8, 2, (Supplier<Property<?>>) MessageSerializer2::new },
		{ 62, 8, 3, (Supplier<Property<?>>) EntrySerializer2::new },
		{ 62, 8, 4, (Supplier<Property<?>>) DocumentSerializer2::new },
		{ 62, 9, 1, (Supplier<Property<?>>) RecordSerializer5::new },
		{ 62, 9, 2, (Supplier<Property<?>>) SessionRecordSerializer::new },
		{ 62, 9, 3, (Supplier<Property<?>>) MessageSerializer3::new },
		{ 62, 9, 4, (Supplier<Property<?>>) ItemRecordSerializer::new },
		{ 66, 6, 0, (Supplier<Property<?>>) SessionStateSerializer::new },
		{ 66, 6, 1, (Supplier<Property<?>>) ContainerCodec::new },
		{ 66, 8, 0, (Supplier<Property<?>>) SessionStateCodec::new },
		{ 66, 8, 1, (Supplier<Property<?>>) SettingsCodec2::new },
		{ 66, 9, 0, (Supplier<Property<?>>) StateCodec2::new },
		{ 66, 9, 1, (Supplier<Property<?>>) SessionStateSerializer2::new },
		{ 67, 6, 0, (Supplier<Property<?>>) IntUuidSerializer::new },
		{ 67, 6, 1, (Supplier<Property<?>>) UuidEntrySerializer::new },
		{ 68, 6, 0, (Supplier<Property<?>>) MessageItemSerializer::new },
		{ 68, 6, 1, (Supplier<Property<?>>) ListSerializer::new },
		{ 70, 6, 0, (Supplier<Property<?>>) TokenAdapter::new },
		{ 70, 6, 1, (Supplier<Property<?>>) WrapperSerializer::new },
		{ 71, 6, 0, (Supplier<Property<?>>) BucketSerializer::new },
		{ 71, 6, 1, (Supplier<Property<?>>) HolderAdapter::new },
		{ 72, 6, 0, (Supplier<Property<?>>) PairRefCodec::new },
		{ 72, 6, 1, (Supplier<Property<?>>) PairSerializer2::new },
		{ 74, 6, 0, (Supplier<Property<?>>) LinkRefsSerializer::new },
		{ 74, 6, 1, (Supplier<Property<?>>) TwoRefSerializer::new },
		{ 75, 6, 0, (Supplier<Property<?>>) ItemListCodec2::new },
		{ 75, 6, 1, (Supplier<Property<?>>) TemplateCodec::new },
		{ 75, 8, 0, (Supplier<Property<?>>) ChapterCodec2::new },
		{ 76, 6, 0, (Supplier<Property<?>>) GroupCodec::new },
		{ 76, 6, 1, (Supplier<Property<?>>) TypesSerializer::new },
		{ 76, 9, 0, (Supplier<Property<?>>) IndexedRefsCodec::new },
		{ 76, 9, 1, (Supplier<Property<?>>) StateCodec::new },
		{ 77, 6, 0, (Supplier<Property<?>>) ItemRecordSerializer2::new },
		{ 77, 6, 1, (Supplier<Property<?>>) TextSpanCodec::new },
		{ 78, 6, 0, (Supplier<Property<?>>) TransformStreamSerializer::new },
		{ 78, 6, 1, (Supplier<Property<?>>) FlagCodec::new },
		{ 78, 8, 0, (Supplier<Property<?>>) TransformStreamSerializer2::new },
		{ 78, 8, 1, (Supplier<Property<?>>) FlagPairCodec::new },
		{ 79, 6, 0, (Supplier<Property<?>>) PayloadWriterSerializer::new },
		{ 79, 6, 1, (Supplier<Property<?>>) ParcelCodec::new },
		{ 80, 6, 0, (Supplier<Property<?>>) TokenRecordCodec::new },
		{ 80, 6, 1, (Supplier<Property<?>>) PairCodec2::new },
		{ 81, 6, 1, (Supplier<Property<?>>) PaddedKeyRecordSerializer::new },
		{ 82, 6, 0, (Supplier<Property<?>>) ObjectCodec::new },
		{ 82, 6, 1, (Supplier<Property<?>>) LayoutBlockCodec::new },
		{ 83, 6, 0, (Supplier<Property<?>>) ItemFlagsSerializer::new },
		{ 83, 6, 1, (Supplier<Property<?>>) FlagsSerializer::new },
		{ 84, 6, 0, (Supplier<Property<?>>) UuidRefCodec::new },
		{ 84, 6, 1, (Supplier<Property<?>>) IdCodec::new },
		{ 86, 6, 0, (Supplier<Property<?>>) KeyEntryCodec::new },
		{ 86, 6, 1, (Supplier<Property<?>>) GroupSerializer2::new },
		{ 88, 6, 0, (Supplier<Property<?>>) ResultSerializer::new },
		{ 88, 6, 1, (Supplier<Property<?>>) GroupCodec4::new },
		{ 91, 6, 0, (Supplier<Property<?>>) KeyedPairSerializer2::new },
		{ 91, 6, 1, (Supplier<Property<?>>) KeyedPairSerializer::new },
		{ 92, 6, 0, (Supplier<Property<?>>) ListHolderSerializer4::new },
		{ 92, 6, 1, (Supplier<Property<?>>) MessageGroupSerializer::new },
		{ 93, 6, 0, (Supplier<Property<?>>) IdentitySerializer::new },
		{ 93, 6, 1, (Supplier<Property<?>>) ItemIndexCodec::new },
		{ 94, 6, 0, (Supplier<Property<?>>) ItemRecordStateCodec::new },
		{ 94, 6, 1, (Supplier<Property<?>>) SessionSerializer::new },
		{ 97, 6, 0, (Supplier<Property<?>>) FlaggedSerializer::new },
		{ 97, 6, 1, (Supplier<Property<?>>) ToggleCodec::new },
		{ 98, 6, 0, (Supplier<Property<?>>) RefCodec2::new },
		{ 98, 6, 1, (Supplier<Property<?>>) UuidStringsCodec::new },
		{ 99, 6, 0, (Supplier<Property<?>>) PendingSerializer::new },
		{ 99, 6, 1, (Supplier<Property<?>>) uuidRecordSerializer::new },
		{ 100, 6, 0, (Supplier<Property<?>>) RecordSerializer::new },
		{ 100, 6, 1, (Supplier<Property<?>>) MemberSerializer::new },
		{ 101, 6, 0, (Supplier<Property<?>>) ListEntrySerializer2::new },
		{ 101, 6, 1, (Supplier<Property<?>>) ListEntrySerializer::new },
		{ 102, 6, 0, (Supplier<Property<?>>) ItemListCodec::new },
		{ 102, 6, 2, (Supplier<Property<?>>) HolderCodec2::new },
		{ 103, 6, 0, (Supplier<Property<?>>) GroupSerializer::new },
		{ 103, 6, 1, (Supplier<Property<?>>) ListingCodec::new },
		{ 104, 6, 0, (Supplier<Property<?>>) LabelSerializer::new },
		{ 104, 6, 1, (Supplier<Property<?>>) RecordSerializer2::new },
		{ 105, 6, 0, (Supplier<Property<?>>) LayoutItemCodec::new },
		{ 105, 6, 1, (Supplier<Property<?>>) LayoutItemSerializer::new },
		{ 105, 9, 0, (Supplier<Property<?>>) NameEntryCodec::new },
		{ 105, 9, 1, (Supplier<Property<?>>) ProfileSerializer2::new },
		{ 106, 6, 0, (Supplier<Property<?>>) ListHolderSerializer3::new },
		{ 106, 6, 1, (Supplier<Property<?>>) ChildSerializer::new },
		{ 107, 6, 0, (Supplier<Property<?>>) UuidRefCodec2::new },
		{ 107, 6, 1, (Supplier<Property<?>>) IdentityRefSerializer::new },
		{ 109, 6, 0, (Supplier<Property<?>>) ExchangeRecordSerializer::new },
		{ 109, 6, 1, (Supplier<Property<?>>) MarkerCodec::new },
		{ 110, 6, 0, (Supplier<Property<?>>) ListPairSerializer::new },
		{ 110, 6, 1, (Supplier<Property<?>>) MessagePairSerializer::new },
		{ 111, 6, 0, (Supplier<Property<?>>) RefSerializer::new },
		{ 111, 6, 1, (Supplier<Property<?>>) ShareRecordSerializer::new },
		{ 112, 6, 0, (Supplier<Property<?>>) TimestampedRefCodec::new },
		{ 112, 6, 1, (Supplier<Property<?>>) StampCodec::new },
		{ 113, 6, 0, (Supplier<Property<?>>) LockSerializer::new },
		{ 113, 6, 1, (Supplier<Property<?>>) TextRecordSerializer::new },
		{ 115, 6, 0, (Supplier<Property<?>>) RefresherSerializer::new },
		{ 115, 6, 1, (Supplier<Property<?>>) ChapterCodec::new },
		{ 115, 9, 0, (Supplier<Property<?>>) FlagsRecordSerializer2::new },
		{ 115, 9, 1, (Supplier<Property<?>>) RecordsFlagCodec::new },
		{ 117, 6, 0, (Supplier<Property<?>>) NamedRevisionsCodec::new },
		{ 117, 6, 1, (Supplier<Property<?>>) ListCodec::new },
		{ 118, 6, 0, (Supplier<Property<?>>) PairSerializer5::new },
		{ 118, 6, 1, (Supplier<Property<?>>) ListRefCodec::new },
		{ 119, 6, 0, (Supplier<Property<?>>) SettingsAdapter::new },
		{ 119, 6, 1, (Supplier<Property<?>>) StatusRecordSerializer::new },
		{ 120, 6, 0, (Supplier<Property<?>>) FolderPairSerializer::new },
		{ 120, 6, 1, (Supplier<Property<?>>) RefPairSerializer::new },
		{ 123, 6, 0, (Supplier<Property<?>>) OpContextCodec::new },
		{ 124, 6, 0, (Supplier<Property<?>>) SlotSerializer::new },
		{ 124, 6, 1, (Supplier<Property<?>>) TypedRecordSerializer::new },
		{ 125, 6, 0, (Supplier<Property<?>>) TokenSerializer::new },
		{ 125, 6, 1, (Supplier<Property<?>>) TokenCodec::new },
		{ 126, 6, 0, (Supplier<Property<?>>) FlagRefSerializer::new },
		{ 126, 6, 1, (Supplier<Property<?>>) FlagRefSerializer2::new },
		{ 131, 6, 0, (Supplier<Property<?>>) RefRecordSerializer::new },
		{ 131, 6, 1, (Supplier<Property<?>>) IndexCodec::new },
		{ 136, 6, 0, (Supplier<Property<?>>) FlagsRecordSerializer::new },
		{ 136, 6, 1, (Supplier<Property<?>>) FlagSerializer::new },
		{ 136, 8, 0, (Supplier<Property<?>>) FlagsCodec::new },
		{ 136, 8, 1, (Supplier<Property<?>>) FlaggedItemSerializer::new },
		{ 137, 6, 0, (Supplier<Property<?>>) SectionItemCodec::new },
		{ 138, 6, 0, (Supplier<Property<?>>) NoteListSerializer::new },
		{ 139, 6, 0, (Supplier<Property<?>>) NodeRecordSerializer2::new },
		{ 139, 6, 1, (Supplier<Property<?>>) RefBytesCodec::new },
		{ 140, 6, 0, (Supplier<Property<?>>) RecordsEntryCodec2::new },
		{ 140, 6, 1, (Supplier<Property<?>>) ByteEntrySerializer::new },
		{ 141, 6, 1, (Supplier<Property<?>>) GroupCodec2::new },
		{ 143, 6, 0, (Supplier<Property<?>>) DocumentCodec4::new },
		{ 143, 6, 1, (Supplier<Property<?>>) TaggedRecordCodec::new },
		{ 144, 6, 0, (Supplier<Property<?>>) ListHolderSerializer2::new },
		{ 145, 6, 0, (Supplier<Property<?>>) RowSerializer::new },
		{ 145, 6, 1, (Supplier<Property<?>>) GroupCodec3::new },
		{ 146, 6, 1, (Supplier<Property<?>>) RecordsEntryCodec::new },
		{ 147, 6, 0, (Supplier<Property<?>>) RefUuidCodec::new },
		{ 147, 6, 1, (Supplier<Property<?>>) UuidRecordSerializer2::new },
		{ 148, 6, 0, (Supplier<Property<?>>) PairRecordSerializer2::new },
		{ 150, 6, 0, (Supplier<Property<?>>) ToggleSerializer::new },
		{ 151, 6, 0, (Supplier<Property<?>>) RefPairSerializer2::new },
		{ 151, 6, 1, (Supplier<Property<?>>) ChoiceAdapter::new },
		{ 153, 6, 0, (Supplier<Property<?>>) CrewDataCodec::new },
		{ 153, 6, 1, (Supplier<Property<?>>) ItemSerializer::new },
		{ 153, 6, 2, (Supplier<Property<?>>) ViewStateCodec::new },
		{ 153, 6, 3, (Supplier<Property<?>>) LabelCodec::new },
		{ 154, 6, 0, (Supplier<Property<?>>) UuidTimedSerializer::new },
		{ 154, 6, 1, (Supplier<Property<?>>) EntryRecordSerializer::new },
		{ 155, 6, 1, (Supplier<Property<?>>) ParoleRecordSerializer::new },
		{ 156, 6, 0, (Supplier<Property<?>>) PairRefSerializer::new },
		{ 156, 6, 1, (Supplier<Property<?>>) PairRefSerializer2::new },
		{ 161, 6, 1, (Supplier<Property<?>>) UuidPairSerializer::new },
		{ 164, 6, 0, (Supplier<Property<?>>) AccountRefSerializer::new },
		{ 164, 6, 1, (Supplier<Property<?>>) RefListCodec::new },
		{ 167, 6, 0, (Supplier<Property<?>>) IndexedEntryCodec::new },
		{ 167, 6, 1, (Supplier<Property<?>>) EntrySerializer::new },
		{ 169, 6, 0, (Supplier<Property<?>>) IndexedSerializer::new },
		{ 169, 6, 1, (Supplier<Property<?>>) RecordsNumberCodec::new },
		{ 169, 8, 1, (Supplier<Property<?>>) RangeSerializer::new },
		{ 171, 7, 0, (Supplier<Property<?>>) BindingRecordSerializer::new },
		{ 171, 7, 1, (Supplier<Property<?>>) FolderCodec::new },
		{ 172, 7, 0, (Supplier<Property<?>>) FlagListSerializer::new },
		{ 174, 7, 0, (Supplier<Property<?>>) ByteFieldSerializer::new },
		{ 174, 7, 1, (Supplier<Property<?>>) PageRecordSerializer::new },
		{ 174, 9, 0, (Supplier<Property<?>>) IntFieldSerializer::new },
		{ 174, 9, 1, (Supplier<Property<?>>) TripleIndexSerializer::new },
		{ 175, 8, 0, (Supplier<Property<?>>) RefValueCodec::new },
		{ 176, 8, 0, (Supplier<Property<?>>) BindingCodec2::new },
		{ 176, 8, 1, (Supplier<Property<?>>) LinkRecordSerializer::new },
		{ 177, 8, 0, (Supplier<Property<?>>) CollectionCodec::new },
		{ 178, 8, 0, (Supplier<Property<?>>) PageAccessCheckSerializer::new },
		{ 178, 8, 1, (Supplier<Property<?>>) ByteArraySerializer::new },
		{ 182, 8, 0, (Supplier<Property<?>>) PayloadSerializer::new },
		{ 182, 8, 1, (Supplier<Property<?>>) ContainerCodec3::new },
		{ 186, 8, 0, (Supplier<Property<?>>) SaveEntryCodec::new },
		{ 186, 8, 1, (Supplier<Property<?>>) NamedEntrySerializer::new },
		{ 187, 8, 0, (Supplier<Property<?>>) ListingAdapter::new },
		{ 187, 8, 1, (Supplier<Property<?>>) ListHolderSerializer::new },
		{ 189, 8, 0, (Supplier<Property<?>>) IndexCodec2::new },
		{ 189, 8, 1, (Supplier<Property<?>>) StringSerializer::new },
		{ 189, 8, 2, (Supplier<Property<?>>) ItemListSerializer::new },
		{ 189, 9, 0, (Supplier<Property<?>>) RecordSerializer3::new },
		{ 190, 8, 0, (Supplier<Property<?>>) ArticleLinkSerializer::new },
		{ 190, 8, 1, (Supplier<Property<?>>) HeaderCodec::new },
		{ 191, 8, 1, (Supplier<Property<?>>) ArrayRecordSerializer::new },
		{ 194, 9, 0, (Supplier<Property<?>>) ByteSerializer::new },
		{ 194, 9, 1, (Supplier<Property<?>>) ByteRefCodec::new },
		{ 195, 9, 0, (Supplier<Property<?>>) ItemRefCodec::new },
		{ 195, 9, 1, (Supplier<Property<?>>) ItemCodec2::new },
		{ 196, 9, 0, (Supplier<Property<?>>) ListAdapter::new },
		{ 196, 9, 1, (Supplier<Property<?>>) GroupSerializer4::new },
		{ 197, 9, 0, (Supplier<Property<?>>) GroupSerializer3::new },
		{ 198, 9, 0, (Supplier<Property<?>>) StringRecordSerializer::new },
		{ 198, 9, 1, (Supplier<Property<?>>) StringListSerializer::new },
		{ 199, 9, 0, (Supplier<Property<?>>) HandleSerializer2::new },
		{ 200, 9, 0, (Supplier<Property<?>>) NoteCodec2::new },
		{ 200, 9, 1, (Supplier<Property<?>>) SingleRefSerializer3::new },
		{ 201, 9, 0, (Supplier<Property<?>>) StoreItemRecordSerializer::new },
		{ 203, 9, 0, (Supplier<Property<?>>) ValueSerializer::new },
		{ 203, 9, 1, (Supplier<Property<?>>) ValueCodec::new },
		{ 205, 9, 0, (Supplier<Property<?>>) FlagAdapter::new },
		{ 205, 9, 1, (Supplier<Property<?>>) BlobFlagSerializer::new },
		{ 206, 9, 0, (Supplier<Property<?>>) KeyedSerializer::new },
		{ 206, 9, 1, (Supplier<Property<?>>) IdRecordSerializer::new },
		{ 207, 9, 0, (Supplier<Property<?>>) IndexedItemSerializer::new },
		{ 207, 9, 1, (Supplier<Property<?>>) NamedRecordSerializer::new },
		{ 208, 9, 0, (Supplier<Property<?>>) SpatialNodeSerializer::new },
		{ 208, 9, 1, (Supplier<Property<?>>) PairCodec::new },
		{ 209, 9, 0, (Supplier<Property<?>>) CellHolderCodec::new },
		{ 210, 9, 0, (Supplier<Property<?>>) ItemSetSerializer::new },
		{ 211, 9, 0, (Supplier<Property<?>>) TaggedRefSerializer::new },
		{ 211, 9, 1, (Supplier<Property<?>>) ByteRefSerializer::new },
		{ 212, 9, 0, (Supplier<Property<?>>) NoteCodec::new },
		{ 212, 9, 1, (Supplier<Property<?>>) ListWrapperSerializer2::new },
		{ 213, 9, 0, (Supplier<Property<?>>) HolderCodec::new },
		{ 213, 9, 1, (Supplier<Property<?>>) SingleRefCodec::new },
		{ 214, 9, 0, (Supplier<Property<?>>) NamedValueCodec::new },
		{ 214, 9, 1, (Supplier<Property<?>>) TaggedEntrySerializer::new },
		{ 215, 9, 0, (Supplier<Property<?>>) TextPairSerializer::new },
		{ 215, 9, 1, (Supplier<Property<?>>) RecordAdapter::new },
		{ 216, 9, 0, (Supplier<Property<?>>) StringPairCodec::new },
		{ 216, 9, 1, (Supplier<Property<?>>) PairNameCodec::new },
		{ 217, 9, 0, (Supplier<Property<?>>) NoteCodec3::new },
		{ 217, 9, 1, (Supplier<Property<?>>) LevelCodec::new },
		{ 218, 9, 0, (Supplier<Property<?>>) LabelSerializer2::new },
		{ 218, 9, 1, (Supplier<Property<?>>) Label2Serializer::new },
		{ 219, 9, 0, (Supplier<Property<?>>) SingleRefSerializer::new },
		{ 219, 9, 1, (Supplier<Property<?>>) ItemListSerializer2::new },
		{ 220, 9, 0, (Supplier<Property<?>>) ReferenceDataCodec::new },
		{ 220, 9, 1, (Supplier<Property<?>>) EntryRefCodec::new },
		{ 221, 9, 0, (Supplier<Property<?>>) BlobHolderSerializer::new },
		{ 221, 9, 1, (Supplier<Property<?>>) KeyRingSerializer::new },
		{ 222, 9, 0, (Supplier<Property<?>>) EntryListSerializer::new },
		{ 222, 9, 1, (Supplier<Property<?>>) TaggedItemCodec::new },
		{ 223, 9, 0, (Supplier<Property<?>>) EntryListCodec::new },
		{ 223, 9, 1, (Supplier<Property<?>>) IndexedItemCodec::new },
		{ 224, 9, 0, (Supplier<Property<?>>) NamedValueSerializer::new },
		{ 224, 9, 1, (Supplier<Property<?>>) TextPairCodec::new },
		// The records QueryClient exchanges with the account's server.
		{ 89, 0, 0, (Supplier<Property<?>>) AccountRefHolders.KeyItem.Codec::new },
		{ 121, 0, 0, (Supplier<Property<?>>) NamedRevisions.Revision.Codec::new },
		{ 152, 0, 0, (Supplier<Property<?>>) UsageMeter.Codec::new },
		{ 90, 0, 0, (Supplier<Property<?>>) AccountRefHolders.GroupItem.Codec::new },
		{ 225, 0, 0, (Supplier<Property<?>>) AccountRefHolders.ProfileQuery.Codec::new },
		{ 226, 0, 0, (Supplier<Property<?>>) AccountRefHolders.ProfileList.Codec::new },
		{ 227, 0, 0, (Supplier<Property<?>>) AccountRefHolders.ProfileLink.Codec::new },
		// Types with no codec of their own: made by their constructor, they store nothing.
		{ 54, 0, 0, made(54, EmptyVisitor.class) },
		{ 85, 0, 0, made(85, Connector.IdentityBlock.class) },
		{ 95, 0, 0, made(95, ItemRecord.RecordBase.class) },
		{ 116, 0, 0, made(116, Document.DocumentOptions.class) },
		{ 134, 0, 0, made(134, AccountRefHolders.Options.class) },
		{ 159, 0, 0, made(159, Profile.Subscription.class) },
	};

	/** The format versions a document can carry. */
	private static final int[] VERSIONS = { 3, 6, 7, 8, 9 };

	static final SlotList baseCodec = build(0);
	static final SlotList iCodec = build(1);
	static final SlotList jCodec = build(2);
	static final SlotList kCodec = build(3);
	static final SlotList codecs = build(4);

	private SerializerRegistry() {
	}

	/**
	 * An adapter that makes the type by its constructor and stores nothing of it.
	 */
	private static Supplier<Property<?>> made(int key, Class<?> type) {
		return () -> new ConstructorAdapter<Object>((short) key, type, FieldKind.VALUEREFERENCE, 1);
	}

	private static SlotList build(int run) {
		SlotList list = new SlotList();
		for (int version : VERSIONS) {
			HashMap<Integer, Object[]> chosen = new HashMap<>();
			ArrayList<Integer> keys = new ArrayList<>();
			for (Object[] codec : CODECS) {
				int key = (Integer) codec[0];
				int since = (Integer) codec[1];
				if (since > version)
					continue;
				if (!keys.contains(key))
					keys.add(key);
				Object[] old = chosen.get(key);
				if (old == null || better(codec, old, run))
					chosen.put(key, codec);
			}
			for (int key : keys) {
				final Object[] codec = chosen.get(key);
				@SuppressWarnings("unchecked")
				final Supplier<Property<?>> make = (Supplier<Property<?>>) codec[3];
				list.addSlot(new SlotList.SlotEntry(version, (Integer) codec[1], (byte) run) {
					@Override
					public Property<?> createHydrator() {
						return make.get();
					}
				});
			}
		}
		return list;
	}

	/**
	 * A codec of the run itself beats one of another run; between two of the same standing the
	 * lower run, then the newer version wins.
	 */
	private static boolean better(Object[] a, Object[] b, int run) {
		int ra = (Integer) a[2], rb = (Integer) b[2];
		if ((ra == run) != (rb == run))
			return ra == run;
		if (ra != rb)
			return ra < rb;
		return (Integer) a[1] > (Integer) b[1];
	}
}
